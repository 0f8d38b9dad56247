/*
 * PIN prompt that guards saving a discount. When onPinVerified gets true, it saves the fragment's
 * discount and closes. On false nothing happens and the prompt stays open.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.content.Context;

import com.norrevik.fabi.dialog.PinRequestDialog;

public class DiscountPaymentConfirmDialog extends PinRequestDialog {
    final DialogAddDiscountPaymentFragment fragment;

    public DiscountPaymentConfirmDialog(DialogAddDiscountPaymentFragment dialogAddDiscountPaymentFragment, Context context, String str, String str2) {
        super(context, str, str2);
        this.fragment = dialogAddDiscountPaymentFragment;
    }

    @Override
    public final void onPinVerified(boolean z) {
        if (z) {
            this.fragment.saveDiscount();
            dismiss();
        }
    }
}
