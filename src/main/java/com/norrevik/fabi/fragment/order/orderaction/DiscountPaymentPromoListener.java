/*
 * Handles a promotion row's add request in DialogAddDiscountPaymentFragment, either applying the
 * promotion at once or opening it for editing, depending on a permission check. Quantity change
 * notifications are ignored.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import com.norrevik.fabi.model.promotion.PromotionDetail;

import app.promotion.holder.QuantityChangeListener;
import com.norrevik.fabi.util.PosHelper;

public class DiscountPaymentPromoListener implements QuantityChangeListener {
    final DialogAddDiscountPaymentFragment fragment;

    public DiscountPaymentPromoListener(DialogAddDiscountPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onQuantityChanged() {
    }

    @Override
    public final void onAddRequested(PromotionDetail promotionDetail) {
        // Holders of SALE_PROMO.DISCOUNT_PAYMENT get the promotion applied directly; anyone else
        // is sent to the edit view instead.
        if (PosHelper.hasPermission("SALE_PROMO.DISCOUNT_PAYMENT")) {
            DialogAddDiscountPaymentFragment.applyPromotion(this.fragment, promotionDetail);
        } else {
            DialogAddDiscountPaymentFragment.showEditPromotion(this.fragment, promotionDetail);
        }
    }
}
