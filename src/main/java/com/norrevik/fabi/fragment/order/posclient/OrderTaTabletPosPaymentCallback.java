package com.norrevik.fabi.fragment.order.posclient;

import com.norrevik.fabi.fragment.order.payment.MomoPaymentRequester;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;

public class OrderTaTabletPosPaymentCallback implements MomoPaymentRequester {
    final OrderTaTabletClientFragment fragment;

    public OrderTaTabletPosPaymentCallback(OrderTaTabletClientFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void reset() {
        this.fragment.onOrderUpdated();
    }

    /**
     * Same flow as the other payment callback, but through replacePayment (the sale's deposit is
     * added as a payment too); payOrder still runs after submission.
     */
    @Override
    public final void submitPayment(double amount, PaymentTransaction transaction, PaymentMethod method, String edcCardNo) {
        this.fragment.saleSession.replacePayment(amount, transaction, method, edcCardNo);
        this.fragment.payOrder();
    }
}
