/*
 * One listener class serves the many buttons of DialogEditSaleDetailFragment. Each instance holds
 * an action code and forwards clicks to the matching fragment handler, so the code given at
 * construction decides what a button does.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.view.View;

public final class SaleDetailClickListener implements View.OnClickListener {
    public final int action;
    public final DialogEditSaleDetailFragment fragment;

    public SaleDetailClickListener(DialogEditSaleDetailFragment fragment, int i) {
        this.action = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 9 cover the edit dialog, quantity dialog, scale reading, closing, buffet
        // up-size, confirming edits and the plus and minus buttons of both quantities; any other
        // code, not only 10, opens topping editing.
        switch (this.action) {
            case 0:
                DialogEditSaleDetailFragment.showEditDialog(this.fragment);
                return;
            case 1:
                DialogEditSaleDetailFragment.showQuantityDialog(this.fragment);
                return;
            case 2:
                DialogEditSaleDetailFragment.readScaleWeight(this.fragment);
                return;
            case 3:
                this.fragment.dismiss();
                return;
            case 4:
                DialogEditSaleDetailFragment.openUpSizeBuffet(this.fragment);
                return;
            case 5:
                DialogEditSaleDetailFragment.confirmEdits(this.fragment);
                return;
            case 6:
                // Codes 6 and 7 act on the first quantity, 8 and 9 on the second.
                DialogEditSaleDetailFragment.increaseQuantity(this.fragment);
                return;
            case 7:
                DialogEditSaleDetailFragment.decreaseQuantity(this.fragment);
                return;
            case 8:
                DialogEditSaleDetailFragment.increaseQuantity2(this.fragment);
                return;
            case 9:
                DialogEditSaleDetailFragment.decreaseQuantity2(this.fragment);
                return;
            default:
                DialogEditSaleDetailFragment.editToppings(this.fragment);
                return;
        }
    }
}
