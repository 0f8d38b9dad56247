/*
 * One click listener type serves the three controls of EditPriceFragment, told apart by the kind
 * passed at construction.
 */
package com.norrevik.fabi.dialog.fragment;

import android.view.View;

public final class EditPriceClickListener implements View.OnClickListener {
    public final EditPriceFragment target;
    public final int kind;

    public EditPriceClickListener(EditPriceFragment editPriceFragment, int i) {
        this.kind = i;
        this.target = editPriceFragment;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0, the left icon, closes the dialog. Kind 1, the save view, saves the price. Any
        // other value, 2 for the clear icon, sets the field to 0 without saving.
        switch (this.kind) {
            case 0:
                this.target.dismissDialog(false, false);
                return;
            case 1:
                EditPriceFragment.savePrice(this.target);
                return;
            default:
                EditPriceFragment.resetPriceToZero(this.target);
        }
    }
}
