/*
 * Countdown that clears the fragment's listReady flag when it expires. Its length and tick
 * interval come from the constructor, and nothing happens on each tick.
 */
package com.norrevik.fabi.fragment.order.posclient;

import android.os.CountDownTimer;

public class OrderTaTabletCountDownTimer extends CountDownTimer {
    final OrderTaTabletClientFragment fragment;

    public OrderTaTabletCountDownTimer(OrderTaTabletClientFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public final void onFinish() {
        // The flag is cleared only when the full duration runs out. Cancelling the timer leaves it
        // untouched.
        this.fragment.listReady = false;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }
}
