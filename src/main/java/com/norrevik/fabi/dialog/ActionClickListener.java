package com.norrevik.fabi.dialog;

import android.view.View;

/**
 * Click on one of the cancel-reason rows; index is the row, 0 to 3 the preset reasons and any
 * other value the custom reason.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final CancelOrderFoodbookDialog owner;
    public final int index;

    public ActionClickListener(CancelOrderFoodbookDialog owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                CancelOrderFoodbookDialog.selectReasonOption1(owner, view);
                return;
            case 1:
                CancelOrderFoodbookDialog.selectReasonOption2(owner, view);
                return;
            case 2:
                CancelOrderFoodbookDialog.selectReasonOption3(owner, view);
                return;
            case 3:
                CancelOrderFoodbookDialog.selectReasonOption4(owner, view);
                return;
            default:
                CancelOrderFoodbookDialog.selectCustomReason(owner, view);
        }
    }
}
