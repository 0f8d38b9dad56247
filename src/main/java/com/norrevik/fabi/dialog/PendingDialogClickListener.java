/*
 * Click handler for the pending-payment buttons. Index 0 runs the input check and confirmation;
 * any other index just dismisses without calling onConfirmed.
 */
package com.norrevik.fabi.dialog;

import android.view.View;

public final class PendingDialogClickListener implements android.view.View.OnClickListener {

    public final int action;
    public final MomoPendingDialog dialog;

    public PendingDialogClickListener(MomoPendingDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        int action = this.action;
        MomoPendingDialog dialog = this.dialog;
        switch (action) {
            case 0:
                MomoPendingDialog.confirmInput(dialog);
                return;
            default:
                dialog.dismiss();
                return;
        }
    }
}
