/*
 * Smooth scroller for the order list that snaps targets to the top edge and sets its own scroll
 * speed.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class BaseOrderSmoothScroller extends LinearSmoothScroller {
    final BaseOrderAllNew order;
    /**
     * Milliseconds per inch; divided by densityDpi it gives time per pixel, e.g. 25 / 320 dpi =
     * 0.078125 ms per pixel.
     */
    private final float density = 25.0f;

    public BaseOrderSmoothScroller(BaseOrderAllNew baseOrderAllNew, Context context) {
        super(context);
        this.order = baseOrderAllNew;
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return this.density / ((float) displayMetrics.densityDpi);
    }

    @Override
    public final int getVerticalSnapPreference() {
        // -1 is SNAP_TO_START.
        return -1;
    }
}
