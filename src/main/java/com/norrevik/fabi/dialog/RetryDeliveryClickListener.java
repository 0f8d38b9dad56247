/*
 * Maps each button of RetryDeliveryDialog to an action, chosen by the code the listener was built
 * with.
 */
package com.norrevik.fabi.dialog;

import android.view.View;

public final class RetryDeliveryClickListener implements View.OnClickListener {
    public final int action;
    public final RetryDeliveryDialog owner;

    public RetryDeliveryClickListener(RetryDeliveryDialog owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        RetryDeliveryDialog dialog = this.owner;
        // The codes match the dialog's wiring: 0 close, 1 self delivery, 2 current partner, 3
        // other partner, 4 edit partner, and 5 or any other value opens the refund flow. Codes 2
        // and 3 dismiss inside their static helpers, and the refund path leaves this dialog open.
        switch(action) {
            case 0:
                dialog.dismiss();
                break;
            case 1:
                dialog.onSelfDelivery();
                dialog.dismiss();
                break;
            case 2:
                RetryDeliveryDialog.retryWithCurrent(dialog);
                break;
            case 3:
                RetryDeliveryDialog.retryWithSelected(dialog);
                break;
            case 4:
                dialog.onEditPartner();
                dialog.dismiss();
                break;
            default:
                RetryDeliveryDialog.showRefundDialog(dialog);
                break;
        }

    }
}
