/*
 * Click listener for the confirm and cancel buttons of DialogNotifiOrderSPDFragment.
 */
package com.norrevik.fabi.dialog.fragment;

import android.view.View;

public final class OrderSpdClickListener implements View.OnClickListener {
    public final DialogNotifiOrderSPDFragment target;
    public final int kind;

    public OrderSpdClickListener(DialogNotifiOrderSPDFragment dialogNotifiOrderSPDFragment, int i) {
        this.kind = i;
        this.target = dialogNotifiOrderSPDFragment;
    }

    public final void onClick(View view) {
        // Kind 0, confirm, runs the confirm flow. Any other kind, 1 for cancel, only closes the
        // dialog and leaves the order as it is.
        switch (this.kind) {
            case 0:
                DialogNotifiOrderSPDFragment.onConfirmClicked(this.target);
                return;
            default:
                this.target.dismissDialog(false, false);
                return;
        }
    }
}
