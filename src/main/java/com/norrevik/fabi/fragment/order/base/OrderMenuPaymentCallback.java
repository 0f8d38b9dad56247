/*
 * Adapts the order menu to a payment session: loading calls map to the menu's progress indicator,
 * completion goes through the menu's canHandlePayment, and finishing triggers the activity's back
 * press.
 */
package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.bussiness.payorder.PaymentSessionHost;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;

public class OrderMenuPaymentCallback implements PaymentSessionHost {

    final OrderMenuChoice host;

    public OrderMenuPaymentCallback(OrderMenuChoice host) {
        this.host = host;
    }

    @Override
    public final void showLoading() {
        host.showProgress(host.activity);
    }

    @Override
    public final BaseActivity getActivity() {
        return host.activity;
    }

    @Override
    public final boolean tryComplete(double amount, PaymentTransaction transaction, int cashbackPercent) {
        return host.canHandlePayment(transaction, cashbackPercent);
    }

    @Override
    public final void onFinish() {
        host.activity.onBackPressed();
    }

    @Override
    public final void hideLoading() {
        host.dismissProgress();
    }

    @Override
    public final boolean isPushRequired() {
        // A push is needed when a change tracker exists and reports item changes against the
        // current sale; a null tracker means no push.
        if (host.orderChange != null && host.orderChange.hasItemChanges(host.saleSession.getSale())) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean isPaymentEnabled() {
        return true;
    }

    @Override
    public final boolean isManualPaymentAllowed() {
        // onViewReady runs as a side effect each time this is asked, and manual payment is then
        // allowed.
        host.onViewReady();
        return true;
    }
}
