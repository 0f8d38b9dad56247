/*
 * Smooth scroller that stops with the target item aligned to the start of a horizontal list and
 * uses the default scroll speed. The stored fragment is never read.
 */
package com.norrevik.fabi.fragment.o2o.client;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class SnapSmoothScroller extends LinearSmoothScroller {

    final OrderO2OClientFragment fragment;

    public SnapSmoothScroller(OrderO2OClientFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public int getHorizontalSnapPreference() {
        return LinearSmoothScroller.SNAP_TO_START;
    }
}
