package com.norrevik.fabi.fragment.order.cart;

import com.norrevik.fabi.fragment.order.payment.MomoPaymentRequester;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;

/*
 * Payment listener for CartFragment
 * Applies an entered payment to the order and continues the checkout
 */
public class CartPaymentListener implements MomoPaymentRequester {
    final CartFragment fragment;

    public CartPaymentListener(CartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void submitPayment(double amount, PaymentTransaction transaction, PaymentMethod method, String note) {
        // This uses replacePayment. CartCardPaymentListener calls pay instead and otherwise
        // matches.
        this.fragment.saleContext.replacePayment(amount, transaction, method, note);
        // An order with a first-item discount that is not yet confirmed is confirmed remotely
        // before payment. All others go straight to payment.
        if (this.fragment.saleContext.getOrder().hasFirstItemDiscount() && !this.fragment.saleContext.getOrder().getExtraData().isConfirmed()) {
            this.fragment.confirmOrderRemotely();
        } else {
            this.fragment.processPayment();
        }

    }
}
