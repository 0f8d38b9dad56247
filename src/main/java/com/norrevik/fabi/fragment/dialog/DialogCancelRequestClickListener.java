/*
 * Turns clicks in the cancel request dialog into a close, or a cancel with or without a reason,
 * chosen by a fixed mode.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;

/**
 * Mode 0 calls dismiss(), mode 1 cancels with no reason, any other mode cancels with reason
 * NOT_AVAILABLE.
 */
public final class DialogCancelRequestClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final DialogCancelRequestFragment fragment;

    public DialogCancelRequestClickListener(DialogCancelRequestFragment dialogCancelRequestFragment, int i) {
        this.mode = i;
        this.fragment = dialogCancelRequestFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                this.fragment.dismiss();
                return;
            }
            case 1: {
                // The null reason goes to cancelRequest unchanged, so that method must accept no
                // reason.
                this.fragment.cancelRequest(null);
                return;
            }
            default: {
                this.fragment.cancelRequest("NOT_AVAILABLE");
                return;
            }
        }
    }
}
