/*
 * Smooth scroller used from the phone order fragment that lines the target item up with the start
 * edge horizontally.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class OrderPhoneLayoutManager extends LinearSmoothScroller {
    final OrderPhoneClientFragment fragment;

    public OrderPhoneLayoutManager(OrderPhoneClientFragment orderPhoneClientFragment, Context context) {
        super(context);
        this.fragment = orderPhoneClientFragment;
    }

    @Override
    public final int getHorizontalSnapPreference() {
        // The value -1 is LinearSmoothScroller.SNAP_TO_START, so the target's start edge ends at
        // the list's start edge.
        return -1;
    }
}
