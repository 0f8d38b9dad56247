package com.norrevik.fabi.fragment.order.cart;

import com.norrevik.fabi.activities.posmini.OrderPosMiniActivity;
import com.norrevik.fabi.bussiness.delihub.OrderActionCallback;

/*
 * Delihub order action callback for CartFragment
 */
public class CartDeliveryListener implements OrderActionCallback {
    final CartFragment fragment;

    public CartDeliveryListener(CartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        this.fragment.dismissProgress();
    }

    @Override
    public final void onConfirm() {
        CartFragment cartFragment = this.fragment;
        cartFragment.showProgress(CartFragment.getOwnerActivity(cartFragment));
    }

    @Override
    public final void onDismiss() {
        // Inside OrderPosMiniActivity the whole host activity is finished. Anywhere else only the
        // cart is closed through closeCart.
        if (CartFragment.getOwnerActivity(this.fragment) instanceof OrderPosMiniActivity) {
            CartFragment.getOwnerActivity(this.fragment).finish();
        } else {
            this.fragment.closeCart();
        }
    }
}
