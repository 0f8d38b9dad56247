/*
 * Callback for a payment method tile click, given the tile's bound method.
 */
package com.norrevik.fabi.holder.payment;

import com.norrevik.fabi.model.paymentmethold.PaymentMethod;

public interface PaymentMethodClickListener {
    void onPaymentMethodClick(PaymentMethod paymentMethod);
}
