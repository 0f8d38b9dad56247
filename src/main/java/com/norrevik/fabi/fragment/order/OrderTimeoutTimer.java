/*
 * A countdown timer for an OrderTaTabletFragment that ignores ticks and clears the fragment's
 * ready list once the given duration has elapsed.
 */
package com.norrevik.fabi.fragment.order;

import android.os.CountDownTimer;

public class OrderTimeoutTimer extends CountDownTimer {

    final OrderTaTabletFragment fragment;

    public OrderTimeoutTimer(OrderTaTabletFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        // Runs on expiry only, not when the timer is cancelled.
        OrderTaTabletFragment.clearListReady(fragment);
    }
}
