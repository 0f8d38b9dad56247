package com.norrevik.fabi.fragment.order.area;

import com.norrevik.fabi.fragment.order.cart.CartFragment;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;

/**
 * Posted by CartFragment.onViewCreated to apply a payment that was stored before the view
 * existed. Action 1 applies the payment with the stored COD method count; any other action does
 * nothing.
 */
public final class DeferredAction implements Runnable {
    public final CartFragment fragment;
    public final int codMethodsNumber;
    public final int action;
    public final PaymentTransaction transaction;

    public DeferredAction(CartFragment fragment, int codMethodsNumber, int action, PaymentTransaction transaction) {
        this.fragment = fragment;
        this.codMethodsNumber = codMethodsNumber;
        this.action = action;
        this.transaction = transaction;
    }

    @Override
    public final void run() {
        if (action == 1) {
            fragment.applyPayment(transaction, codMethodsNumber);
        }
    }
}
