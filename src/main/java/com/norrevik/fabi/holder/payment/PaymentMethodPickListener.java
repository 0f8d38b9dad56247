/*
 * Callback for a picked payment method.
 */
package com.norrevik.fabi.holder.payment;

import com.norrevik.fabi.model.paymentmethold.PaymentMethod;

public interface PaymentMethodPickListener {
    void onPaymentMethodPicked(PaymentMethod item);
}
