package com.norrevik.fabi.dialog;

import android.view.View;

/**
 * Click listener for MomoRecheckDialog: action 0 dismisses the dialog, any other action
 * starts the countdown.
 */
public final class CodeDialogClickListener implements View.OnClickListener {
    public final MomoRecheckDialog dialog;
    public final int action;

    public CodeDialogClickListener(MomoRecheckDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // One class serves several buttons. Action 0 dismisses the dialog, and every other value
        // starts the countdown.
        switch (action) {
            case 0:
                dialog.dismiss();
                break;
            default:
                MomoRecheckDialog.startCountdown(dialog);
        }
    }
}
