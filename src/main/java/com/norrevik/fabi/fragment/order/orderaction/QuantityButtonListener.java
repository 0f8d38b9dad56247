/*
 * Routes clicks from the quick-quantity dialog's buttons to the dialog by a fixed index: 0
 * dismisses, 1 confirms the quantity, 2 selects add mode, and any other value selects subtract
 * mode.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.view.View;

public final class QuantityButtonListener implements View.OnClickListener
{
    public final int index;
    public final QuickQuantityDialog dialog;

    public QuantityButtonListener(QuickQuantityDialog dialog, int index)
    {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        int index = this.index;
        QuickQuantityDialog dialog = this.dialog;
        switch (index) {
            case 0:
                dialog.dismiss();
                break;
            case 1:
                QuickQuantityDialog.confirmQuantity(dialog);
                break;
            case 2:
                QuickQuantityDialog.selectAddMode(dialog);
                break;
            // Index 3 and any other value land here.
            default:
                QuickQuantityDialog.selectSubtractMode(dialog);
                break;
        }
    }
}
