/*
 * Promotion-list listener that refreshes the voucher input message after each quantity change and
 * ignores add requests.
 */
package com.norrevik.fabi.fragment.order.base;

import app.promotion.holder.QuantityChangeListener;

import com.norrevik.fabi.model.promotion.PromotionDetail;

public class VoucherPromoResetListener implements QuantityChangeListener {
    final DialogInputVoucherFragment fragment;

    public VoucherPromoResetListener(DialogInputVoucherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onQuantityChanged() {
        // Only the message is refreshed; no promotion is selected here.
        fragment.updateVcInputMessage();
    }

    @Override
    public final void onAddRequested(PromotionDetail promotion) {
    }
}
