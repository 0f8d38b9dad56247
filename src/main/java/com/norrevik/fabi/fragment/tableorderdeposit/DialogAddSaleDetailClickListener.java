/*
 * Maps each button of the add-sale-detail dialog to a fragment action by mode: 0 submits the item,
 * 1 dismisses, 2 and 3 call changeQuantity with false and true, 4 slides in, and any other value
 * slides out.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.view.View;

public final class DialogAddSaleDetailClickListener implements View.OnClickListener {
    public final int mode;
    public final DialogAddSaleDetailDepositFragment fragment;

    public DialogAddSaleDetailClickListener(DialogAddSaleDetailDepositFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                DialogAddSaleDetailDepositFragment.submitItem(fragment);
                break;
            case 1:
                fragment.dismissDialog(false, false);
                break;
            case 2:
                fragment.changeQuantity(false);
                break;
            case 3:
                fragment.changeQuantity(true);
                break;
            case 4:
                DialogAddSaleDetailDepositFragment.slideIn(fragment);
                break;
            // Every mode outside 0 to 4 reaches slideOut, including an unexpected one.
            default:
                DialogAddSaleDetailDepositFragment.slideOut(fragment);
                break;
        }
    }
}
