/*
 * Counts down on the OK button of an AutoPaymentConfirmDialog. On expiry it submits the print
 * policy's default choice, but only if the dialog is still showing.
 */
package com.norrevik.fabi.dialog;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.norrevik.fabi.bussiness.payment.PrintPolicy;

public class PaymentCountdownTimer2 extends CountDownTimer {
    final AutoPaymentConfirmDialog owner;
    final String label;

    public PaymentCountdownTimer2(AutoPaymentConfirmDialog owner, long millis, long interval, String label) {
        super(millis, interval);
        this.owner = owner;
        this.label = label;
    }

    @Override
    public final void onTick(long ms) {
        // Adding 500 rounds to the nearest second: 2600 ms shows 3s and 2400 ms shows 2s.
        long sec = (ms + 500) / 1000;
        TextView btn = AutoPaymentConfirmDialog.getOkButton(owner);
        btn.setText(label + " (" + sec + "s)");
    }

    @Override
    public final void onFinish() {
        if (owner.isShowing()) {
            // NO_PRINT maps to choice 0 and any other default decision maps to 1; true is passed
            // along with the choice.
            int choice = PrintPolicy.defaultDecision == PrintPolicy.Decision.NO_PRINT ? 0 : 1;
            owner.onChoice(choice, true);
        }
    }
}
