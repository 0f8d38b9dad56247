/*
 * Asks for a PIN before vouchers. A verified PIN opens the voucher dialog for the current order
 * and then closes this one, while a failed check keeps it open.
 */
package com.norrevik.fabi.fragment.order.cart;

import android.content.Context;

import com.norrevik.fabi.dialog.PinRequestDialog;

/*
 * PIN dialog that opens the voucher input dialog once verified
 */
public class CartSaveDialog extends PinRequestDialog {
    final CartFragment fragment;

    public CartSaveDialog(CartFragment fragment, Context context, String title, String message) {
        super(context, title, message);
        this.fragment = fragment;
    }

    @Override
    public final void onPinVerified(boolean verified) {
        if (verified) {
            CartFragment cartFragment = this.fragment;
            cartFragment.showVoucherDialog(cartFragment.saleContext.getOrder());
            this.dismiss();
        }

    }
}
