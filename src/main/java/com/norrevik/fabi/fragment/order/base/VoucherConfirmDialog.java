/*
 * PIN prompt that, once the PIN is verified, selects the voucher promotion given at construction
 * on DialogInputVoucherFragment and closes. A failed check leaves the prompt open.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.dialog.PinRequestDialog;
import com.norrevik.fabi.model.promotion.PromotionDetail;

public class VoucherConfirmDialog extends PinRequestDialog {
    final DialogInputVoucherFragment fragment;
    final PromotionDetail voucher;

    public VoucherConfirmDialog(DialogInputVoucherFragment input, Context context, String str, String str2, PromotionDetail promo) {
        super(context, str, str2);
        this.fragment = input;
        this.voucher = promo;
    }

    @Override
    public final void onPinVerified(boolean z) {
        if (z) {
            DialogInputVoucherFragment.selectPromotion(this.fragment, this.voucher);
            dismiss();
        }
    }
}
