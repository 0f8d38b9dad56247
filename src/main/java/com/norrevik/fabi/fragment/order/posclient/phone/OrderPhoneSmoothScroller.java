/*
 * Smooth scroller for the phone order list that snaps the target item to the top and scrolls at a
 * speed based on screen density.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class OrderPhoneSmoothScroller extends LinearSmoothScroller {
    final OrderPhoneClientFragment fragment;
    private final float scrollSpeed;

    public OrderPhoneSmoothScroller(OrderPhoneClientFragment orderPhoneClientFragment, Context context) {
        super(context);
        this.fragment = orderPhoneClientFragment;
        this.scrollSpeed = 25.0f;
    }

    @Override
    public final int getVerticalSnapPreference() {
        // The value -1 is SNAP_TO_START, which places the item's top at the list's top.
        return -1;
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Returns milliseconds per pixel. At 480 dpi, 25 / 480 is about 0.052 ms, so a 1,000-pixel
        // scroll takes about 52 ms; denser screens get a lower time per pixel.
        return this.scrollSpeed / ((float) displayMetrics.densityDpi);
    }
}
