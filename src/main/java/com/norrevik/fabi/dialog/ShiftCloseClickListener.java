package com.norrevik.fabi.dialog;

import android.view.View;

/**
 * Routes clicks by tag to the owner's cancel or OK action.
 */
public final class ShiftCloseClickListener implements View.OnClickListener {

    public final int tag;
    public final AlertActionDialog owner;

    public ShiftCloseClickListener(AlertActionDialog owner, int tag) {
        this.tag = tag;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Tag 0 (NONE, the cancel button) cancels. Any other tag is the OK button.
        switch (tag) {
            case 0:
                owner.onCancel();
                return;
            default:
                owner.onOk();
        }
    }
}
