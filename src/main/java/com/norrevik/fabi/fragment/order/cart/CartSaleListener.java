package com.norrevik.fabi.fragment.order.cart;

import com.norrevik.fabi.fragment.order.PosminiCartCallback;
import com.norrevik.fabi.holder.sale.SaleHolderListener;

/*
 * Sale holder listener for CartFragment
 * Refreshes the item list and totals when a sale holder changes
 */
public class CartSaleListener implements SaleHolderListener {
    final CartFragment fragment;

    public CartSaleListener(CartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged() {
        // Any sale-row change refreshes the item list, then the totals, then the shared order
        // views.
        this.fragment.renderItems();
        this.fragment.refreshTotals();
        ((PosminiCartCallback) CartFragment.getOrderListener(this.fragment)).refreshViews();
    }
}
