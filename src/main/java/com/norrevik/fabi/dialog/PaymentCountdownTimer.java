/*
 * CountDownTimer that shows the remaining seconds on a PaymentAlertDialog's OK button. At the end
 * it calls autoPay(1) when isActivityAlive holds; otherwise it dismisses the dialog and posts a
 * payment-check alert.
 */
package com.norrevik.fabi.dialog;

import android.os.CountDownTimer;

import com.norrevik.fabi.bussiness.payment.PaymentAlertPresenter;

public class PaymentCountdownTimer extends CountDownTimer {
    final PaymentAlertDialog dialog;
    final String label;

    public PaymentCountdownTimer(PaymentAlertDialog dialog, long millisInFuture, long countDownInterval, String label) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
        this.label = label;
    }

    @Override
    public final void onFinish() {
        // Does nothing if the dialog was closed before time ran out.
        if (!dialog.isShowing()) {
            return;
        }
        if (PaymentAlertDialog.isActivityAlive(dialog)) {
            dialog.autoPay(1);
        } else {
            // Throws NullPointerException here, before dismissing, if the order is null.
            PaymentAlertDialog.getOrder(dialog).getClass();
            dialog.dismiss();
            PaymentAlertPresenter.postCheckPaymentAlert(PaymentAlertDialog.getPaymentMethod(dialog), PaymentAlertDialog.getPayment(dialog), PaymentAlertDialog.getOrder(dialog));
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Rounds to the nearest second: 2499 ms shows 2s and 2500 ms shows 3s.
        long seconds = (millisUntilFinished + 500) / 1000;
        dialog.okButton.setText(label + " (" + seconds + "s)");
    }
}
