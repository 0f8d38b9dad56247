/*
 * Deferred task for the phone order fragment, in which an integer code chooses between two jobs.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

public final class OrderPhoneRunnable implements Runnable {
    public final int action;
    public final OrderPhoneClientFragment fragment;

    public OrderPhoneRunnable(OrderPhoneClientFragment orderPhoneClientFragment, int i) {
        this.action = i;
        this.fragment = orderPhoneClientFragment;
    }

    @Override
    public final void run() {
        // Code 0 clears the topping-opening state. Any other code reloads the item list.
        switch (this.action) {
            case 0:
                OrderPhoneClientFragment.clearToppingOpening(this.fragment);
                return;
            default:
                this.fragment.reloadItems();
                return;
        }
    }
}
