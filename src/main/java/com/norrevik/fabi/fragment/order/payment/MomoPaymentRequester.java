/*
 * Callback contract for submitting a payment, given an amount, a transaction, a method and a
 * string, or for resetting.
 */
package com.norrevik.fabi.fragment.order.payment;

import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;

public interface MomoPaymentRequester {
    void reset();

    void submitPayment(double d, PaymentTransaction paymentTransaction, PaymentMethod paymentMethod, String str);
}
