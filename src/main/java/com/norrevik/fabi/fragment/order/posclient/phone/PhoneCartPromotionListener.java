/*
 * Keeps the cart in step with promotion choices. Selecting a promotion applies it through the cart
 * manager. Removing one runs applyPromotionToItems and saves. Both paths then refresh the views
 * and post the paid amount and order to the half-screen video event. Confirming only refreshes,
 * and clearing does nothing.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.fragment.order.base.PromotionCallback;
import com.norrevik.fabi.model.promotion.PromotionDetail;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.AppEvents;

public class PhoneCartPromotionListener implements PromotionCallback {
    final PhoneCartDialogFragment  fragment;
    public PhoneCartPromotionListener(PhoneCartDialogFragment fragment) {
        this.fragment=fragment;
    }
    @Override
    public final void onPromoSelected(PromotionDetail  promo)
    {
        fragment.getCartManager().applyPromotion(promo);
        fragment. refreshViews();
        Sale sale =fragment.getCartManager().getOrder();
        // The event is posted after the refresh, with the paid amount read after the promotion
        // changed it.
        AppEvents.postVideoHalfScreen(fragment.getCartManager().getPaidAmount(),sale);
    }
    @Override
    public final void onPromoRemoved(PromotionDetail  promo) {
        SaleCartManager  manager=fragment.getCartManager();
        manager.applyPromotionToItems(promo);
        // Only the remove path calls saveChanges here.
        manager.saveChanges();
        fragment. refreshViews();
        Sale sale =fragment.getCartManager().getOrder();
        AppEvents.postVideoHalfScreen(fragment.getCartManager().getPaidAmount(),sale);
    }
    @Override
    public final void onPromoConfirmed() {
        fragment. refreshViews();
    }
    @Override
    public final void onPromoCleared() { }

}
