/*
 * Click listener for the quantity buttons of EditNoteQuantityDialog. Code 0 raises the quantity by
 * one, and code 1 or any other code lowers it, both through adjustQuantity, which ignores clicks
 * while locked.
 */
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
                dialog.adjustQuantity(true);
                break;
            case 1:
            default:
                dialog.adjustQuantity(false);
                break;
        }
    }
}
