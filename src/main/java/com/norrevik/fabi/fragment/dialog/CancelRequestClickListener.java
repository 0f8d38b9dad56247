/*
 * Routes a click on a cancel-request dialog control to one fragment action, chosen by the mode
 * fixed when the listener is built.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;

/**
 * Mode 0 calls dismiss(). Mode 1 cancels with a null reason. Any other value cancels with
 * "NOT_AVAILABLE".
 */
public final class CancelRequestClickListener implements View.OnClickListener {

    public final int mode;
    public final DialogCancelRequestCallWailterFragment fragment;

    /**
     * The mode is stored unchecked, so every value other than 0 and 1, including negative ones,
     * reaches the default branch.
     */
    public CancelRequestClickListener(DialogCancelRequestCallWailterFragment dialogCancelRequestCallWailterFragment, int i) {
        this.mode = i;
        this.fragment = dialogCancelRequestCallWailterFragment;
    }

    @Override
    public void onClick(View view) {
        // Each branch returns at once, so exactly one fragment call runs per click.
        switch (mode) {
            case 0:
                fragment.dismiss();
                return;
            case 1:
                fragment.cancelRequest(null);
                return;
            default:
                fragment.cancelRequest("NOT_AVAILABLE");
                return;
        }
    }
}
