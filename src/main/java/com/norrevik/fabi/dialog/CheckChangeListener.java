/*
 * Sends a checked-state change to the static onReasonChecked of one of three reason dialogs,
 * chosen by action: 0 picks ReasonDialog, 1 picks EditSaleDialog, and any other value picks
 * RefundReasonDialog.
 */
package com.norrevik.fabi.dialog;

import android.widget.CompoundButton;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final AppDialog dialog;
    public final int action;

    public CheckChangeListener(AppDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton v, boolean checked) {
        // dialog must be the subtype that matches action; otherwise the cast throws
        // ClassCastException.
        switch (action) {
            case 0:
                ReasonDialog.onReasonChecked((ReasonDialog) dialog, v, checked);
                break;
            case 1:
                EditSaleDialog.onReasonChecked((EditSaleDialog) dialog, v, checked);
                break;
                default:
                    RefundReasonDialog.onReasonChecked((RefundReasonDialog) dialog, v, checked);
        }
    }
}
