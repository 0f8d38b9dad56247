/*
 * Click listener for the SaleSessionConfirmDialog buttons. Action 0 only dismisses; any other
 * action dismisses first and then calls onConfirmed.
 */
package com.norrevik.fabi.dialog;

import android.view.View;

public final class SessionConfirmClickListener implements View.OnClickListener {
    public final int action;
    public final SaleSessionConfirmDialog dialog;

    public SessionConfirmClickListener(SaleSessionConfirmDialog dialog, int i) {
        this.action = i;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        SaleSessionConfirmDialog saleSessionConfirmDialog = this.dialog;
        // Dismiss runs before onConfirmed, so the callback runs with the dialog already dismissed.
        // Unknown action values behave like confirm.
        switch (i) {
            case 0:
                saleSessionConfirmDialog.dismiss();
                return;
            default:
                saleSessionConfirmDialog.dismiss();
                saleSessionConfirmDialog.onConfirmed();
                return;
        }
    }
}
