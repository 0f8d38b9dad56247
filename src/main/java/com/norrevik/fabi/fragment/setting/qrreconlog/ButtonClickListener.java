/*
 * Routes a button click to one of the detail dialog's actions, chosen by the int code given at
 * construction. Code 0 dismisses the dialog, 1 opens the recreate confirmation, and 2 runs the
 * partner check with false.
 */
package com.norrevik.fabi.fragment.setting.qrreconlog;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {

    private static final int ACTION_DISMISS = 0;
    private static final int ACTION_RECREATE = 1;
    private static final int ACTION_VERIFY_PARTNER = 2;

    public final int action;
    public final QrReconLogDetailDialog dialog;

    public ButtonClickListener(QrReconLogDetailDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View v) {
        switch (action){
            case ACTION_DISMISS:
                dialog.dismiss();
                break;
            case ACTION_RECREATE:
                dialog.showConfirmDialog();
                break;
            case ACTION_VERIFY_PARTNER:
                dialog.checkPartner(false);
                break;
            // Any other code, such as 3, starts the recreate directly without the confirmation
            // step.
            default:
                dialog.startRecreate();
        }
    }
}
