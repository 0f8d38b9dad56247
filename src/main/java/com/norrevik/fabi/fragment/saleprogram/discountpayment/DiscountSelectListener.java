/*
 * When the adapter requests an item, opens that record in the discount payment editor, provided
 * the user holds the view permission. onQuantityChanged does nothing.
 */
package com.norrevik.fabi.fragment.saleprogram.discountpayment;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.model.promotion.PromotionDetail;

import app.promotion.holder.QuantityChangeListener;

public class DiscountSelectListener implements QuantityChangeListener {
    final DiscountPaymentFragment fragment;

    public DiscountSelectListener(DiscountPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onQuantityChanged() {

    }

    @Override
    public void onAddRequested(PromotionDetail discountPayment) {
        // The view permission, not the create permission checked by openCreateDiscount, gates
        // opening an existing record.
        if (PosHelper.hasPermission("POS_DISCOUNT_PAYMENT.VIEW")) {
            CateActivity.openCreateDiscountPayment(DiscountPaymentFragment.getBaseActivity(fragment), discountPayment);
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }
}
