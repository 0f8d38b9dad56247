/*
 * Callback for a selected payment method row.
 */
package com.norrevik.fabi.holder.payment;

import com.norrevik.fabi.model.paymentmethold.PaymentMethod;

public interface PaymentSelectListener {
    void onPaymentMethodSelected(PaymentMethod item);
}
