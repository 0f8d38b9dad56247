/*
 * Click listener that calls autoPay on a PaymentAlertDialog with 0 for code 0, and with 1 for code
 * 1 or any other code; PaymentCountdownTimer also passes 1 when time runs out.
 */
package com.norrevik.fabi.dialog;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
    public final int action;
    public final PaymentAlertDialog dialog;

    public ToggleClickListener(PaymentAlertDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                dialog.autoPay(0);
                break;
            case 1:
            default:
                dialog.autoPay(1);
                break;
        }
    }
}
