/*
 * Click listener for one PrintSimulateDialog line item. Action 0 decrements the quantity, 1
 * increments it, 2 picks the item, and any other value removes the line. Both quantity changes
 * redraw the lines.
 */
package com.norrevik.fabi.dialog;

import android.view.View;

import app.kds.SelectedItem;

public final class ItemStepClickListener implements View.OnClickListener {
    public final PrintSimulateDialog dialog;
    public final SelectedItem item;
    public final int action;

    public ItemStepClickListener(PrintSimulateDialog dialog, SelectedItem item, int action) {
        this.action = action;
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                // The quantity never drops below 1 here: a click at 1 leaves it unchanged but
                // still redraws.
                if (item.quantity > 1) item.quantity -= 1;
                dialog.refreshLines();
                break;
            case 1:
                item.quantity = item.quantity + 1;
                dialog.refreshLines();
                break;
            case 2:
                dialog.pickItem(item);
                break;
            default:
                PrintSimulateDialog.removeLine(dialog, item);
        }
    }
}
