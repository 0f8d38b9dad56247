package com.norrevik.fabi.fragment.order.cart;

import android.content.Context;

import com.norrevik.fabi.dialog.PinRequestDialog;

public class CartCompleteDialog extends PinRequestDialog {
    final CartFragment fragment;

    public CartCompleteDialog(CartFragment fragment, Context context, String title, String message) {
        super(context, title, message);
        this.fragment = fragment;
    }

    @Override
    public final void onPinVerified(boolean verified) {
        // The voucher removal dialog opens only after a verified PIN. Otherwise the dialog stays open.
        if (verified) {
            this.fragment.showVoucherRemovalDialog();
            this.dismiss();
        }

    }
}
