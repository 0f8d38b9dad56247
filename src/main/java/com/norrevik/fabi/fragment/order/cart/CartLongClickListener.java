/*
 * Maps a long press on a cart row to one of the note editors or to the payment-method chooser,
 * chosen by the index given at construction.
 */
package com.norrevik.fabi.fragment.order.cart;

import android.view.View;

/*
 * Long-click listener for CartFragment action buttons
 * The action index selects the cart action
 */
public final class CartLongClickListener implements View.OnLongClickListener {
    public final int action;
    public final CartFragment fragment;

    public CartLongClickListener(CartFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returning false leaves the press unconsumed, so Android may still deliver the normal
        // click on release. Only index 3 passes on choosePaymentMethods' own result. Any index
        // other than 0 to 4 edits the service charge note.
        switch(this.action) {
            case 0:
                CartFragment.editDiscountNote(this.fragment);
                return false;
            case 1:
                CartFragment.editShipFeeNote(this.fragment);
                return false;
            case 2:
                CartFragment.editVoucherNote(this.fragment);
                return false;
            case 3:
                return CartFragment.choosePaymentMethods(this.fragment);
            case 4:
                CartFragment.editVatNote(this.fragment);
                return false;
            default:
                CartFragment.editServiceChargeNote(this.fragment);
                return false;
        }
    }
}
