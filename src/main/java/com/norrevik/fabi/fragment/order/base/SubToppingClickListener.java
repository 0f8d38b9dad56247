/*
 * Dispatches clicks in the sub-topping dialog to SubToppingFragment by a mode fixed at
 * construction. Mode 0 inserts the topping item, 1 dismisses, 2 and 3 call adjustQuantity with
 * false and true, 4 and 5 show and hide the keyboard panel, and 6 clears the search.
 */
package com.norrevik.fabi.fragment.order.base;

import android.view.View;

public final class SubToppingClickListener
        implements View.OnClickListener {
    public final int mode;
    public final SubToppingFragment fragment;

    public SubToppingClickListener(SubToppingFragment subToppingFragment,
            int i) {
        this.mode = i;
        this.fragment = subToppingFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.fragment.insertToppingItem();
                return;
            case 1:
                this.fragment.dismiss();
                return;
            case 2:
                this.fragment.adjustQuantity(false);
                return;
            case 3:
                this.fragment.adjustQuantity(true);
                return;
            case 4:
                this.fragment.showKeyboardPanel();
                return;
            case 5:
                this.fragment.hideKeyboardPanel();
                return;
            case 6:
                this.fragment.clearSearch();
                return;
            // Any other mode, such as 7, toggles the description.
            default:
                this.fragment.toggleDescription();
                return;
        }
    }
}
