/*
 * Callbacks for an order payment row's print and not-print buttons, each given that row's payment
 * result.
 */
package com.norrevik.fabi.holder.payment;

import com.norrevik.fabi.model.paymentmethold.PaymentResult;

public interface OrderPaymentListener {
    void onPrintClick(PaymentResult paymentResult);

    void onNotPrintClick(PaymentResult paymentResult);
}
