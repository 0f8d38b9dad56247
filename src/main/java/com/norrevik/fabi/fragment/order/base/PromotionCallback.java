/*
 * Callbacks through which a promotion or voucher dialog reports the selection, clearing,
 * confirmation and removal of promotions.
 */
package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.model.promotion.PromotionDetail;

public interface PromotionCallback {
    void onPromoSelected(PromotionDetail promotion);
    void onPromoCleared();
    void onPromoConfirmed();
    void onPromoRemoved(PromotionDetail promotion);
}
