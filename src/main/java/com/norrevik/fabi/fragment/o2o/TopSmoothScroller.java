/*
 * Smooth scroller that aligns the target item with the top of the list and takes its speed from
 * the screen density.
 */
package com.norrevik.fabi.fragment.o2o;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class TopSmoothScroller extends LinearSmoothScroller {
    private final float millisPerInch;
    final OrderO2OFragment fragment;

    public TopSmoothScroller(OrderO2OFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
        this.millisPerInch = 25.0f;
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Gives milliseconds per pixel. At 480 dpi, 25 / 480 ≈ 0.052, so a 1000 px scroll takes
        // about 52 ms.
        return this.millisPerInch / displayMetrics.densityDpi;
    }

    @Override
    public final int getVerticalSnapPreference() {
        return -1;
    }
}
