/*
 * Smooth scroller whose horizontal scrolls end with the target item aligned to the start edge of
 * the list.
 */
package com.norrevik.fabi.fragment.o2o;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * A default smooth scroller, except that getHorizontalSnapPreference() always returns -1.
 */
public class NoSnapSmoothScroller extends LinearSmoothScroller {
    final OrderO2OFragment fragment;

    public NoSnapSmoothScroller(OrderO2OFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final int getHorizontalSnapPreference() {
        return -1;
    }
}
