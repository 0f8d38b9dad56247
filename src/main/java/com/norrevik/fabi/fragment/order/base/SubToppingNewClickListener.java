/*
 * Dispatches clicks in the new sub-topping dialog to SubToppingNewFragment by a mode fixed at
 * construction. Mode 0 confirms, 1 dismisses, 2 and 3 call adjustQuantity with false and true, 4
 * and 5 show and hide the keyboard layout, and 6 clears the search text.
 */
package com.norrevik.fabi.fragment.order.base;

import android.view.View;

public final class SubToppingNewClickListener
        implements View.OnClickListener {
    public final int mode;
    public final SubToppingNewFragment fragment;

    public SubToppingNewClickListener(SubToppingNewFragment subToppingNewFragment,
            int i) {
        this.mode = i;
        this.fragment = subToppingNewFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                SubToppingNewFragment.confirm(this.fragment);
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
                SubToppingNewFragment.showKeyboardLayout(this.fragment);
                return;
            case 5:
                SubToppingNewFragment.hideKeyboardLayout(this.fragment);
                return;
            case 6:
                SubToppingNewFragment.clearSearchText(this.fragment);
                return;
            // Any other mode, such as 7 or -1, toggles the description.
            default:
                SubToppingNewFragment.toggleDescription(this.fragment);
                return;
        }
    }
}
