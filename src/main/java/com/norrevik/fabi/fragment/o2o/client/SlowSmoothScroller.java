/*
 * Smooth scroller that aligns the target item's top with the top of the list and moves at a fixed
 * time per pixel.
 */
package com.norrevik.fabi.fragment.o2o.client;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class SlowSmoothScroller extends LinearSmoothScroller {

    private final float millisPerInch;
    final OrderO2OClientFragment fragment;

    public SlowSmoothScroller(OrderO2OClientFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
        this.millisPerInch = 25f;
    }

    @Override
    public int getVerticalSnapPreference() {
        return LinearSmoothScroller.SNAP_TO_START;
    }

    @Override
    protected float calculateSpeedPerPixel(final DisplayMetrics displayMetrics) {
        // Speed is 25 ms per inch divided by screen density. At 160 dpi each pixel takes about
        // 0.156 ms, so a 1000-pixel scroll takes about 156 ms.
        return this.millisPerInch / (float) displayMetrics.densityDpi;
    }
}
