package com.norrevik.fabi.fragment.order.cart;

import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.bussiness.payorder.PaymentSessionHost;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;

/**
 * Host for the sale session started from print-menu item 3 in CartMultiCallback.
 */
public class CartPayOrderListener implements PaymentSessionHost {
    final CartFragment fragment;

    public CartPayOrderListener(CartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void hideLoading() {
        this.fragment.dismissProgress();
    }

    @Override
    public final void showLoading() {
        CartFragment cartFragment = this.fragment;
        cartFragment.showProgress(CartFragment.getOwnerActivity(cartFragment));
    }

    @Override
    public final BaseActivity getActivity() {
        return CartFragment.getOwnerActivity(this.fragment);
    }

    @Override
    public final boolean tryComplete(double amount, PaymentTransaction transaction, int index) {
        return this.fragment.applyPayment(transaction, index);
    }

    @Override
    public final boolean isPushRequired() {
        // A push needs a non-null order-change manager that reports item changes on this order.
        // Without a manager the answer is false.
        return CartFragment.getOrderChangeManager(this.fragment) != null && CartFragment.getOrderChangeManager(this.fragment).hasItemChanges(this.fragment.saleContext.getOrder());
    }

    @Override
    public final boolean isPaymentEnabled() {
        // Payment is always enabled, and manual payment is always reported as allowed.
        return true;
    }

    @Override
    public final boolean isManualPaymentAllowed() {
        CartFragment.payOrder(this.fragment);
        return true;
    }

    @Override
    public final void onFinish() {
        // The cart closes before the activity's back action leaves the screen.
        this.fragment.closeCart();
        CartFragment.getOwnerActivity(this.fragment).onBackPressed();
    }
}
