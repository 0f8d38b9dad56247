/*
 * Payment bridge for the tablet order fragment. Submitting records the payment on the sale session
 * and then pays the order. Reset just refreshes the fragment's order state.
 */
package com.norrevik.fabi.fragment.order.posclient;

import com.norrevik.fabi.fragment.order.payment.MomoPaymentRequester;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;

public class OrderTaTabletPaymentCallback implements MomoPaymentRequester {
    final OrderTaTabletClientFragment fragment;

    public OrderTaTabletPaymentCallback(OrderTaTabletClientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void reset() {
        this.fragment.onOrderUpdated();
    }

    @Override
    public final void submitPayment(double amount, PaymentTransaction transaction, PaymentMethod method, String edcCardNo) {
        // The payment must be recorded first, because payOrder runs right after and works on the
        // session as it now stands.
        this.fragment.saleSession.pay(amount, transaction, method, edcCardNo);
        this.fragment.payOrder();
    }
}
