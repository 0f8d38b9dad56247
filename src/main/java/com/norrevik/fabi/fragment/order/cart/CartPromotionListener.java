/*
 * Reacts to promotion events from the cart. Selecting applies the promotion to the sale context,
 * confirming saves pending changes and re-renders the items, and removal runs
 * applyPromotionToItems and then saves. Each of these paths refreshes the totals and the order
 * listener's views.
 */
package com.norrevik.fabi.fragment.order.cart;

import com.norrevik.fabi.bussiness.SaleCartManager;
import com.norrevik.fabi.fragment.order.PosminiCartCallback;
import com.norrevik.fabi.fragment.order.base.PromotionCallback;
import com.norrevik.fabi.model.promotion.PromotionDetail;

/*
 * Promotion listener for CartFragment
 * Applies promotion changes to the cart and refreshes it
 */
public class CartPromotionListener implements PromotionCallback {
    final CartFragment fragment;

    public CartPromotionListener(CartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPromoSelected(PromotionDetail promotionDetail) {
        CartFragment cartFragment = this.fragment;
        // Selection is not saved here. Only confirm and removal call saveChanges.
        cartFragment.saleContext.applyPromotion(promotionDetail);
        cartFragment.refreshTotals();
        ((PosminiCartCallback) CartFragment.getOrderListener(cartFragment)).refreshViews();
    }

    @Override
    public final void onPromoCleared() {
    }

    @Override
    public final void onPromoConfirmed() {
        this.fragment.saleContext.saveChanges();
        ((PosminiCartCallback) CartFragment.getOrderListener(this.fragment)).refreshViews();
        this.fragment.refreshTotals();
        this.fragment.renderItems();
    }

    @Override
    public final void onPromoRemoved(PromotionDetail promotionDetail) {
        SaleCartManager orderContext = fragment.saleContext;
        orderContext.applyPromotionToItems(promotionDetail);
        orderContext.saveChanges();
        fragment.refreshTotals();
        ((PosminiCartCallback) CartFragment.getOrderListener(fragment)).refreshViews();
    }
}
