/*
 * Smooth scroller for the deposit dialog's lists that aligns the target with the top edge and
 * moves at a fixed speed per inch.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class DepositSmoothScroller extends LinearSmoothScroller {
    final DialogOrderDepositFragment fragment;
    private final float scrollSpeed;

    public DepositSmoothScroller(DialogOrderDepositFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
        this.scrollSpeed = 25.0F;
    }

    @Override
    public final int getVerticalSnapPreference() {
        // -1 is LinearSmoothScroller.SNAP_TO_START, which aligns the target's top with the list's
        // top.
        return -1;
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Gives milliseconds per pixel as 25 ms per inch divided by screen dpi; for example, 25 /
        // 480 is about 0.052 ms per pixel on a 480 dpi screen.
        return (float) scrollSpeed / (float) displayMetrics.densityDpi;
    }


}
