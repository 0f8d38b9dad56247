package com.norrevik.fabi.activities;

import android.os.CountDownTimer;

/**
 * Only completion matters here, so onTick is empty.
 */
public class CooldownTimer extends CountDownTimer {

    final MainActivity activity;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval between {@link #onTick(long)} callbacks.
     */
    public CooldownTimer(MainActivity mainActivity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = mainActivity;
    }

    @Override
    public void onTick(long l) {

    }

    @Override
    public void onFinish() {
        // Clears the pending back press, so the next back press counts as the first again.
        activity.backPressedOnce = false;
    }
}
