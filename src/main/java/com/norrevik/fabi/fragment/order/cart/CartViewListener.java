/*
 * Refreshes the cart totals and then the item rows when the watched view loads. A reset does
 * nothing.
 */
package com.norrevik.fabi.fragment.order.cart;

import com.norrevik.fabi.customview.ViewStateCallback;

public class CartViewListener implements ViewStateCallback {
    final CartFragment fragment;

    public CartViewListener(CartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoad() {
        this.fragment.refreshTotals();
        this.fragment.renderItems();
    }

    @Override
    public final void onReset() {
    }
}
