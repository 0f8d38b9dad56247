/*
 * Counts down on a shown AlertActionDialog, writing the seconds left into its OK button label and
 * pressing OK itself at the end if the dialog is still showing.
 */
package com.norrevik.fabi.bussiness.payorder;

import android.os.CountDownTimer;

import com.norrevik.fabi.dialog.AlertActionDialog;

public class DialogCountdownTimer extends CountDownTimer {

    final AlertActionDialog dialog;
    final String label;

    public DialogCountdownTimer(long millisInFuture, long countDownInterval, AlertActionDialog dialog,
                                String label) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
        this.label = label;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Rounds to the nearest second: 19,600 ms shows 20s and 1,400 ms shows 1s.
        long seconds = (millisUntilFinished + 500L) / 1000L;
        this.dialog.setOkText(this.label + " (" + seconds + "s)");
    }

    @Override
    public final void onFinish() {
        if (this.dialog.isShowing()) {
            this.dialog.onOk();
        }
    }
}
