package com.norrevik.fabi.util;

import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.model.sale.SaleDetail;

/**
 * Utility class for promotion cleanup logic.
 */
public class PromotionCleaner {

    /**
     * Holds static helpers only and cannot be instantiated.
     */
    private PromotionCleaner() {}

    /**
     * Clear promotion from SaleDetail if no actual discount is applied.
     * Clears when: promoId=DIRECT_TYPE, discount=0, discountValues=0, amountDiscountOnPrice=0.
     *
     * @param sd SaleDetail to clean (may be null)
     */
    public static void clearZeroPromotion(SaleDetail sd) {
        if (sd == null) return;

        String promoId = sd.getPromotionId();
        double discount = sd.getDiscount();
        double discountValues = sd.getDiscountValuesAmount();
        double amountDiscountOnPrice = sd.getAmountDiscountOnPrice();

        // Putting the constant first in equals tolerates a null promotion id. All three amounts
        // must be exactly zero, and clearing writes an empty string, not null.
        if (Promotion.DISCOUNT_DIRECT_TYPE.equals(promoId)
                && discount == 0 && discountValues == 0 && amountDiscountOnPrice == 0) {
            sd.setPromotionId("");
        }
    }

}
