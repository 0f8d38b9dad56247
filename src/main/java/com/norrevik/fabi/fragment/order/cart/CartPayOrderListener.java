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
    public final void onRefresh() {
        this.fragment.refreshView();
    }

    @Override
    public final void onOpenActivity() {
        CartFragment cartFragment = this.fragment;
        cartFragment.openActivity(CartFragment.activityForPrint(cartFragment));
    }

    @Override
    public final BaseActivity getHostActivity() {
        return CartFragment.activityForCustomer(this.fragment);
    }

    @Override
    public final boolean onPaymentSelected(double amount, PaymentTransaction transaction, int index) {
        return this.fragment.onPaymentMethodSelected(transaction, index);
    }

    @Override
    public final boolean canChangeOrder() {
        // Order changes need a non-null order-change manager that allows this order. Without a
        // manager the answer is false.
        return CartFragment.orderChangeManagerOf(this.fragment) != null && CartFragment.orderChangeManagerOf(this.fragment).isAllowedFor(this.fragment.saleContext.getOrder());
    }

    @Override
    public final boolean isPayEnabled() {
        // Pay is always enabled, and onPay always reports the action as handled.
        return true;
    }

    @Override
    public final boolean onPay() {
        this.fragment.onPayClick();
        return true;
    }

    @Override
    public final void onClose() {
        // The cart refreshes before the activity's back action leaves the screen.
        this.fragment.refreshCart(false, false);
        CartFragment.activityForDelivery(this.fragment).onBackPressed();
    }
}
