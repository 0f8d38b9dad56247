/*
 * Smooth scroller tied to DialogOrderDepositFragment whose horizontal snap preference is fixed to
 * LinearSmoothScroller.SNAP_TO_START.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class DialogOrderDepositAdapter extends LinearSmoothScroller {

    final DialogOrderDepositFragment fragment;

    public DialogOrderDepositAdapter(DialogOrderDepositFragment f, Context context) {
        super(context);
        this.fragment = f;
    }

    @Override
    public final int getHorizontalSnapPreference() {
        // -1 equals SNAP_TO_START, aligning the target's start edge with the parent's start.
        return -1;
    }
}
