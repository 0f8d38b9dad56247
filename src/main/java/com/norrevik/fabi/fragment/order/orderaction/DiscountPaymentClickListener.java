/*
 * Serves two buttons of the discount dialog, told apart by kind. Kind 0 closes the dialog, and any
 * other value applies the discount.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.view.View;

public final class DiscountPaymentClickListener implements View.OnClickListener {
    public final DialogAddDiscountPaymentFragment fragment;

    public DiscountPaymentClickListener(DialogAddDiscountPaymentFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                this.fragment.dismissDialog(false, false);
                break;
            default:
                DialogAddDiscountPaymentFragment.applyDiscount(this.fragment);
                break;
        }
    }

    /**
     * Set once in the constructor and read only by onClick to pick the branch.
     */
    public final int kind;
}
