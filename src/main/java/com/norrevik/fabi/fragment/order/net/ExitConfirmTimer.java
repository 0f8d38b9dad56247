/*
 * Counts down once and then clears the fragment's exit-confirmation flag through resetExitFlag.
 * Ticks do nothing, so only the total duration matters.
 */
package com.norrevik.fabi.fragment.order.net;

import android.os.CountDownTimer;

public class ExitConfirmTimer extends CountDownTimer {
    final OrderTaTabletClientNetFragment fragment;

    public ExitConfirmTimer(OrderTaTabletClientNetFragment posClientFragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = posClientFragment;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        OrderTaTabletClientNetFragment.resetExitFlag(fragment);
    }
}
