/*
 * Receives a payment status query's outcome: onResult with the transaction, or onFailure.
 */
package com.norrevik.fabi.bussiness.payment;

import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;

public interface PaymentCallback {
    void onResult(PaymentTransaction result);
    void onFailure();
}
