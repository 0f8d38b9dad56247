/*
 * Drives a CountDownTimer for MomoRecheckDialog2: on every tick it rewrites the dialog's check-now
 * label, and when the countdown finishes it calls the dialog's recheck reset.
 */
package com.norrevik.fabi.dialog;

import android.os.CountDownTimer;

import text.TextJoiner;

public class CountdownTextTimer extends CountDownTimer {
    final MomoRecheckDialog2 owner;
    final String text;

    public CountdownTextTimer(MomoRecheckDialog2 owner, long millisInFuture, long countDownInterval, String text) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void onFinish() {
        MomoRecheckDialog2.resetRecheck(owner);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Integer division floors the remaining time, so 4999 ms puts 4 in place of "#time",
        // followed by "s".
        MomoRecheckDialog2.getCheckNowText(owner).setText(this.text.replace("#time", TextJoiner.concat(millisUntilFinished / 1000, "s")));
    }
}
