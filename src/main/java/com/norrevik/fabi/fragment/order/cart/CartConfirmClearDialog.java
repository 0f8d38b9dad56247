/*
 * Asks for a PIN before discounts. A verified PIN opens the discount dialog and then closes this
 * one. A failed check leaves the dialog open.
 */
package com.norrevik.fabi.fragment.order.cart;

import android.content.Context;

import com.norrevik.fabi.dialog.PinRequestDialog;

/*
 * PIN dialog that opens the discount dialog once verified
 */
public class CartConfirmClearDialog extends PinRequestDialog {
    final CartFragment fragment;

    public CartConfirmClearDialog(CartFragment fragment, Context context, String title, String message) {
        super(context, title, message);
        this.fragment = fragment;
    }

    @Override
    public final void onPinVerified(boolean verified) {
        if (verified) {
            this.fragment.showDiscountDialog();
            this.dismiss();
        }

    }
}
