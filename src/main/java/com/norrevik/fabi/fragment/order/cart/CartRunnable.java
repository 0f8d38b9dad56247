package com.norrevik.fabi.fragment.order.cart;

import com.norrevik.fabi.util.EventBusUtils;

public final class CartRunnable implements Runnable {
    public final int action;
    public final CartFragment fragment;

    public CartRunnable(CartFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // 0 registers the fragment on the event bus and 1 hides the progress. Any other index opens the
        // add-customer dialog.
        switch(this.action) {
            case 0:
                CartFragment cartFragment = this.fragment;
                EventBusUtils.registerSubscriber(cartFragment);
                return;
            case 1:
                this.fragment.dismissProgress();
                return;
            default:
                CartFragment.showAddCustomerDialog(this.fragment);
        }
    }
}
