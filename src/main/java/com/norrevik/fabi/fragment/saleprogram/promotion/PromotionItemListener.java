/*
 * Links the promotion list adapter and the create/edit dialog back to PromotionFragment; the
 * dialog reads the public field to reload the list.
 */
package com.norrevik.fabi.fragment.saleprogram.promotion;

import app.promotion.holder.PromotionListener;

public class PromotionItemListener implements PromotionListener, PromotionSelectListener {
    public final PromotionFragment fragment;

    public PromotionItemListener(PromotionFragment fragment) {
        this.fragment = fragment;
    }
}
