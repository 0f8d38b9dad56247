/*
 * Callback interface that hands one chosen PromotionRule to its implementer.
 */
package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.model.promotion.PromotionRule;

public interface PromotionSelectListener
{
    void onPromotionSelected(PromotionRule rule);
}
