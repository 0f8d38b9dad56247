package com.norrevik.fabi.dialog;

import android.view.View;

/**
 * Routes clicks by tag to the owner's confirm or cancel action.
 */
public final class ShiftCloseClickListener implements View.OnClickListener {

    public final int tag;
    public final ConfirmCancelDialog owner;

    public ShiftCloseClickListener(ConfirmCancelDialog owner, int tag) {
        this.tag = tag;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Tag 0 confirms. Any other tag cancels.
        switch (tag) {
            case 0:
                int e = ConfirmCancelDialog.DEFAULT_CODE;
                owner.onConfirm();
                return;
            default:
                int e2 = ConfirmCancelDialog.DEFAULT_CODE;
                owner.onCancel();
        }
    }
}
