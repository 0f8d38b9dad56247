/*
 * PIN prompt bound to one PromotionDetail. When onPinVerified gets true, it applies that promotion
 * through the fragment and closes. A false result does nothing and leaves the prompt shown.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.content.Context;

import com.norrevik.fabi.dialog.PinRequestDialog;
import com.norrevik.fabi.model.promotion.PromotionDetail;

public class PromotionDiscountDialog extends PinRequestDialog {
    final DialogAddDiscountPaymentFragment fragment;
    /**
     * Captured at construction, so a verified PIN applies the promotion chosen when the prompt
     * opened.
     */
    final PromotionDetail promotion;

    public PromotionDiscountDialog(DialogAddDiscountPaymentFragment fragment2, Context context, String string, String string2, PromotionDetail payment) {
        super(context, string, string2);
        fragment = fragment2;
        promotion = payment;
    }

    @Override
    public void onPinVerified(boolean verified) {
        if (verified) {
            DialogAddDiscountPaymentFragment.applyPromotion(fragment, promotion);
            dismiss();
        }
    }
}
