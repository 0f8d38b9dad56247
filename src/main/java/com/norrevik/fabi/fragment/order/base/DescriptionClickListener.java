/*
 * Maps clicks in the description dialog to DescriptionFragment actions using a mode fixed at
 * construction. Mode 0 confirms the quantity, 1 dismisses, 2 and 3 call adjustQuantity with false
 * and true, and 4 shows the keyboard layout.
 */
package com.norrevik.fabi.fragment.order.base;

import android.view.View;

public final class DescriptionClickListener implements View.OnClickListener {
    public final int mode;
    public final DescriptionFragment fragment;

    public DescriptionClickListener(DescriptionFragment descriptionFragment,
            int i) {
        this.mode = i;
        this.fragment = descriptionFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                DescriptionFragment.confirmQuantity(this.fragment);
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
                DescriptionFragment.showKeyboardLayout(this.fragment);
                return;
            // Any mode above 4, or a negative one, hides the keyboard layout.
            default:
                DescriptionFragment.hideKeyboardLayout(this.fragment);
                return;
        }
    }
}
