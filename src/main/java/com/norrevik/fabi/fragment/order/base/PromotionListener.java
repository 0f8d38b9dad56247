/*
 * Applies promotion events to OrderMenuChoice's sale session. After each change it refreshes the
 * order view and posts the paid amount and order through AppEvents.postVideoHalfScreen.
 */
package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.model.promotion.PromotionDetail;
import com.norrevik.fabi.util.AppEvents;

public class PromotionListener implements PromotionCallback {
    final OrderMenuChoice menu;

    public PromotionListener(OrderMenuChoice fragment) {
        this.menu = fragment;
    }

    @Override
    public final void onPromoSelected(PromotionDetail promotionDetail) {
        // Selecting applies the promotion without calling saveChanges, unlike removal and
        // confirmation.
        this.menu.saleSession.applyPromotion(promotionDetail);
        this.menu.onOrderUpdated();
        AppEvents.postVideoHalfScreen(this.menu.saleSession.getPaidAmount(), this.menu.saleSession.getOrder());
    }

    @Override
    public final void onPromoRemoved(PromotionDetail promotionDetail) {
        // Removal passes the removed promotion to applyPromotionToItems, then saves.
        this.menu.saleSession.applyPromotionToItems(promotionDetail);
        this.menu.saleSession.saveChanges();
        this.menu.onOrderUpdated();
        AppEvents.postVideoHalfScreen(this.menu.saleSession.getPaidAmount(), this.menu.saleSession.getOrder());
    }

    @Override
    public final void onPromoConfirmed() {
        this.menu.saleSession.saveChanges();
        this.menu.onOrderUpdated();
        AppEvents.postVideoHalfScreen(this.menu.saleSession.getPaidAmount(), this.menu.saleSession.getOrder());
    }

    @Override
    public final void onPromoCleared() {
    }
}
