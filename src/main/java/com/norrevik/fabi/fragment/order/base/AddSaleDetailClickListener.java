/*
 * Routes clicks from the add-sale-detail dialog to one DialogAddSaleDetailFragment action, chosen
 * by a mode code fixed when the listener is built, so one class serves several buttons.
 */
package com.norrevik.fabi.fragment.order.base;

import android.view.View;

public final class AddSaleDetailClickListener
        implements View.OnClickListener {
    /**
     * Mode 0 dismisses the dialog, 1 and 2 call stepQuantity with false and true, 3 and 4 show and
     * hide the keyboard panel, and 5 toggles the description.
     */
    public final int mode;
    public final DialogAddSaleDetailFragment fragment;

    public AddSaleDetailClickListener(
            DialogAddSaleDetailFragment dialogAddSaleDetailFragment, int i) {
        this.mode = i;
        this.fragment = dialogAddSaleDetailFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.fragment.dismiss();
                return;
            case 1:
                this.fragment.stepQuantity(false);
                return;
            case 2:
                this.fragment.stepQuantity(true);
                return;
            case 3:
                DialogAddSaleDetailFragment.showKeyboardPanel(this.fragment);
                return;
            case 4:
                DialogAddSaleDetailFragment.hideKeyboardPanel(this.fragment);
                return;
            case 5:
                DialogAddSaleDetailFragment.toggleDescription(this.fragment);
                return;
            // Any other code, such as 6 or -1, adds the item to the sale.
            default:
                DialogAddSaleDetailFragment.addToSale(this.fragment);
                return;
        }
    }
}
