/*
 * Promotion-list listener that ignores quantity changes. On an add request it selects the
 * promotion directly if the user holds the "SALE_PROMO.DISCOUNT_PAYMENT" permission, and otherwise
 * opens the payment discount dialog for it.
 */
package com.norrevik.fabi.fragment.order.base;

import app.promotion.holder.QuantityChangeListener;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.model.promotion.PromotionDetail;

public class VoucherPromoListener implements QuantityChangeListener {
    final DialogInputVoucherFragment fragment;

    public VoucherPromoListener(DialogInputVoucherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onQuantityChanged() {
    }

    @Override
    public final void onAddRequested(PromotionDetail promotion) {
        // The permission is checked on every request, so a change takes effect at the next add.
        if (PosHelper.hasPermission("SALE_PROMO.DISCOUNT_PAYMENT")) {
            DialogInputVoucherFragment.selectPromotion(fragment, promotion);
        } else {
            DialogInputVoucherFragment.showPaymentDiscountDialog(fragment, promotion);
        }
    }
}
