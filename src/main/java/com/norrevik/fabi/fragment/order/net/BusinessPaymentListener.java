/*
 * Payment requester that hands each submitted payment to the fragment's business object and then
 * triggers the fragment's order payment. It keeps no state of its own between calls.
 */
package com.norrevik.fabi.fragment.order.net;

import com.norrevik.fabi.fragment.order.payment.MomoPaymentRequester;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;

/**
 * MomoPaymentRequester that submits the payment
 * and then pays the order.
 */
public class BusinessPaymentListener implements MomoPaymentRequester {
    final OrderTaTabletClientNetFragment fragment;

    public BusinessPaymentListener(final OrderTaTabletClientNetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void submitPayment(double amount, PaymentTransaction transaction, PaymentMethod method, String note) {
        // The pay call comes first, so the order is paid only after the business object has
        // received the payment details.
        OrderTaTabletClientNetFragment.getBusiness(fragment).pay(amount, transaction, method, note);
        this.fragment.payOrder();
    }
}
