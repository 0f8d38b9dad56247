package com.norrevik.fabi.dialog;

import android.view.View;

public final class QuantityClickListener implements View.OnClickListener {
    public final int action;
    public final EditNoteQuantityDialog dialog;

    public QuantityClickListener(EditNoteQuantityDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                int value0 = EditNoteQuantityDialog.DEFAULT_VALUE;
                // Action 0 is the up button and steps the quantity up; any other code steps it
                // down.
                dialog.adjustQuantity(true);
                break;
            case 1:
            default:
                int value1 = EditNoteQuantityDialog.DEFAULT_VALUE;
                dialog.adjustQuantity(false);
                break;
        }
    }
}
