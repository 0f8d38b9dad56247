/*
 * Sends a click on a shift summary row to ShiftSummaryHolder, picking view or print by the action
 * code fixed at construction.
 */
package com.norrevik.fabi.holder.shift;

import android.view.View;

public final class ShiftClickListener implements View.OnClickListener {
    public final int action;
    public final ShiftSummaryHolder holder;

    public ShiftClickListener(ShiftSummaryHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 opens the payment data; any other value prints. ShiftSummaryHolder passes 0 for
        // the row and 1 for the print button.
        switch(this.action) {
            case 0:
                ShiftSummaryHolder.onView(this.holder);
                return;
            default:
                ShiftSummaryHolder.onPrint(this.holder);
        }
    }
}
