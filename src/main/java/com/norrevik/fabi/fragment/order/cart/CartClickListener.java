/*
 * Sends a click on one of the cart's buttons to a CartFragment action chosen by the index fixed at
 * construction. One class serves every button, and each instance carries its own index, so the
 * same listener type can be attached across the whole button row.
 */
package com.norrevik.fabi.fragment.order.cart;

import android.view.View;

/*
 * Click listener for CartFragment action buttons
 * The action index selects the cart action
 */
public final class CartClickListener implements View.OnClickListener {
    /**
     * Values 0 to 10 each pick a named action. Any other value, negative ones included, falls
     * through to the payment PIN check.
     */
    public final int action;
    public final CartFragment fragment;

    public CartClickListener(CartFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Each case returns at once, so exactly one action runs per click.
        switch(this.action) {
            case 0:
                this.fragment.closeCart();
                return;
            case 1:
                CartFragment.showRemoveItemsDialog(this.fragment);
                return;
            case 2:
                CartFragment.requirePinForDiscount(this.fragment);
                return;
            case 3:
                CartFragment.showShipFeeDialog(this.fragment);
                return;
            case 4:
                CartFragment.requirePinForVoucher(this.fragment);
                return;
            case 5:
                CartFragment.showNoteDialog(this.fragment);
                return;
            case 6:
                CartFragment.showDeliveryOrderDialog(this.fragment);
                return;
            case 7:
                CartFragment.showVatDialog(this.fragment);
                return;
            case 8:
                CartFragment.showPrintMenu(this.fragment);
                return;
            case 9:
                CartFragment.payOrder(this.fragment);
                return;
            case 10:
                CartFragment.showServiceChargeDialog(this.fragment);
                return;
            default:
                CartFragment.requirePinForPayment(this.fragment);
        }
    }
}
