/*
 * Declares no methods; CreatePromotionFragment holds its listener under this type.
 */
package com.norrevik.fabi.fragment.saleprogram.promotion;

public interface PromotionSelectListener {
}
