/*
 * Routes clicks in the service charge dialog to closing or saving, by the mode given at
 * construction.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;

/**
 * Click handler for the service charge dialog; mode 0 calls dismiss(), any other mode saves.
 */
public final class DialogServiceChargeClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final DialogServiceChargeFragment fragment;

    public DialogServiceChargeClickListener(DialogServiceChargeFragment dialogServiceChargeFragment, int i) {
        this.mode = i;
        this.fragment = dialogServiceChargeFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                this.fragment.dismiss();
                return;
            }
            default: {
                // Mode 1 and every other nonzero value saves through the fragment's static onSave.
                DialogServiceChargeFragment.onSave(this.fragment);
                return;
            }
        }
    }
}
