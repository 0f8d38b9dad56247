/*
 * Smooth scroller for the order screen whose horizontal snap preference of -1 is
 * LinearSmoothScroller.SNAP_TO_START, so a scrolled-to item lines up with the start edge.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class BaseOrderLayoutManager extends LinearSmoothScroller {
    final BaseOrderAllNew order;

    public BaseOrderLayoutManager(BaseOrderAllNew baseOrderAllNew, Context context) {
        super(context);
        this.order = baseOrderAllNew;
    }

    @Override
    public final int getHorizontalSnapPreference() {
        return -1;
    }
}
