package com.norrevik.fabi.dialog;

import android.os.CountDownTimer;

/**
 * Countdown for MomoRecheckDialog: each tick shows the text with "#time" replaced by the
 * remaining seconds; when finished the dialog's recheck is reset.
 */
public class DialogCountDownTimer extends CountDownTimer {
    final MomoRecheckDialog dialog;
    final String text;

    public DialogCountDownTimer(MomoRecheckDialog dialog, long millisInFuture, long countDownInterval, String text) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public final void onFinish() {
        MomoRecheckDialog.resetRecheck(dialog);
    }

    @Override
    public final void onTick(long tick) {
        // Integer division truncates, so 59,800 ms remaining shows as "59s".
        tick /= 1000L;
        MomoRecheckDialog.getRecheckText(dialog).setText(text.replace("#time", tick + "s"));
    }
}
