/*
 * Holds two payment transaction objects, both final and set once by the constructor. The
 * constructor takes the PaymentTransaction2 first and stores it as paymentMethod, then takes the
 * PaymentTransaction and stores it as paymentConfig. This is the reverse of the field declaration
 * order.
 */
package com.norrevik.fabi.model.eventbus;

import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;

import java.io.Serializable;

public class PaymentMethodEvent implements Serializable {
    private final PaymentTransaction paymentConfig;
    private final PaymentTransaction2 paymentMethod;

    public PaymentMethodEvent(PaymentTransaction2 paymentTransaction2, PaymentTransaction paymentTransaction) {
        this.paymentMethod = paymentTransaction2;
        this.paymentConfig = paymentTransaction;
    }

    public final PaymentTransaction getPaymentConfig() {
        return this.paymentConfig;
    }

    public final PaymentTransaction2 getPaymentMethod() {
        return this.paymentMethod;
    }
}
