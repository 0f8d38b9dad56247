/*
 * PIN prompt that applies the entered voucher promotions on the input fragment after a verified
 * PIN, then closes; on failure it stays open.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.dialog.PinRequestDialog;

public class VoucherDialog extends PinRequestDialog {
    final DialogInputVoucherFragment voucher;

    public VoucherDialog(DialogInputVoucherFragment dialogInputVoucherFragment, Context activity, String word, String mess) {
        super(activity, word, mess);
        this.voucher = dialogInputVoucherFragment;
    }

    @Override
    public final void onPinVerified(boolean z) {
        if (z) {
            this.voucher.applyVcInputPromotions();
            dismiss();
        }
    }
}
