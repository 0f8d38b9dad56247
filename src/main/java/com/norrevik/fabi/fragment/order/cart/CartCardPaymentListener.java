package com.norrevik.fabi.fragment.order.cart;

import com.norrevik.fabi.fragment.order.payment.MomoPaymentRequester;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;

/*
 * Payment listener for CartFragment
 * Records an entered payment on the order and continues the checkout
 */
public class CartCardPaymentListener implements MomoPaymentRequester {
    final CartFragment fragment;

    public CartCardPaymentListener(CartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void submitPayment(double amount, PaymentTransaction transaction, PaymentMethod method, String note) {
        // This records with pay rather than replacePayment, unlike CartPaymentListener.
        this.fragment.saleContext.pay(amount, transaction, method, note);
        // An unconfirmed order with a first-item discount is confirmed remotely first. Others go
        // straight to payment.
        if (this.fragment.saleContext.getOrder().hasFirstItemDiscount() && !this.fragment.saleContext.getOrder().getExtraData().isConfirmed()) {
            this.fragment.confirmOrderRemotely();
        } else {
            this.fragment.processPayment();
        }

    }
}
