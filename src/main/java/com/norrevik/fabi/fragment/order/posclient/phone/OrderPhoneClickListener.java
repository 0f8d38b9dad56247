/*
 * Maps each clickable control of the phone order screen to a fragment action. Each control gets
 * its own listener, and the integer code chosen for it decides the action.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import android.view.View;

public final class OrderPhoneClickListener implements View.OnClickListener {
    public final int action;
    public final OrderPhoneClientFragment fragment;

    public OrderPhoneClickListener(OrderPhoneClientFragment orderPhoneClientFragment, int i) {
        this.action = i;
        this.fragment = orderPhoneClientFragment;
    }

    @Override
    public final void onClick(final View view) {
        // Codes 0 to 6 open the cart, clear the search, confirm clearing the cart, open a custom
        // sale, go back, show the more menu and open the request screen. Every other code opens
        // the payment dialog with false.
        switch (this.action) {
            case 0:
                OrderPhoneClientFragment.openCart(this.fragment);
                return;
            case 1:
                OrderPhoneClientFragment.clearSearch(this.fragment);
                return;
            case 2:
                OrderPhoneClientFragment.confirmClearCart(this.fragment);
                return;
            case 3:
                OrderPhoneClientFragment.openCustomSale(this.fragment);
                return;
            case 4:
                OrderPhoneClientFragment.handleBack(this.fragment);
                return;
            case 5:
                OrderPhoneClientFragment.showMoreMenu(this.fragment);
                return;
            case 6:
                OrderPhoneClientFragment.openRequestKds(this.fragment);
                return;
            default:
                this.fragment.showPayDialog(false);
                return;
        }
    }
}
