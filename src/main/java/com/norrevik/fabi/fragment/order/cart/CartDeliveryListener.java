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
    public final void onRefresh() {
        this.fragment.refreshView();
    }

    @Override
    public final void onOpenActivity() {
        CartFragment cartFragment = this.fragment;
        cartFragment.openActivity(CartFragment.activityForVoucher(cartFragment));
    }

    @Override
    public final void onFinish() {
        // Inside OrderPosMiniActivity the whole host activity is finished. Anywhere else only the
        // cart is closed through finishCart.
        if (CartFragment.activityForService(this.fragment) instanceof OrderPosMiniActivity) {
            CartFragment.activityForShipFee(this.fragment).finish();
        } else {
            this.fragment.finishCart();
        }
    }
}
