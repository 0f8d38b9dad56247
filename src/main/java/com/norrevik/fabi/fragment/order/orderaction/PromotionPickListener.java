/*
 * Callback with one method that receives the PromotionDetail the user picked.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import com.norrevik.fabi.model.promotion.PromotionDetail;

public interface PromotionPickListener {
    void onPromotionPicked(PromotionDetail promotionDetail);
}
