/*
 * Click listener for the sale-detail edit dialog, where the action code chooses the effect: 0
 * opens the note dialog, 1 closes without saving, 2 saves and closes, 3 raises the quantity, and
 * any other code lowers it.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;

public final class EditSaleDetailO2OClickListener implements View.OnClickListener {
    public final int action;
    public final DialogEditSaleDetailO2OFragment fragment;

    public EditSaleDetailO2OClickListener(DialogEditSaleDetailO2OFragment dialogEditSaleDetailO2OFragment, int i) {
        this.action = i;
        this.fragment = dialogEditSaleDetailO2OFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                DialogEditSaleDetailO2OFragment dialogEditSaleDetailO2OFragment = this.fragment;
                // The note dialog is built on the fragment's activity and keeps the fragment, so a
                // saved note can be written back into it.
                new EditSaleDetailInputDialog(dialogEditSaleDetailO2OFragment, dialogEditSaleDetailO2OFragment.activity).show();
                return;
            case 1:
                this.fragment.dismissDialog(false, false);
                return;
            case 2:
                DialogEditSaleDetailO2OFragment.saveAndClose(this.fragment);
                return;
            case 3:
                DialogEditSaleDetailO2OFragment.increaseQuantity(this.fragment);
                return;
            default:
                DialogEditSaleDetailO2OFragment.decreaseQuantity(this.fragment);
                return;
        }
    }
}
