/*
 * PaymentTag that only holds the payment screen it was created for.
 */
package com.norrevik.fabi.fragment.order.payment;

public class PaymentReference implements PaymentTag {
    final BaseChoosePayment payment;

    public PaymentReference(BaseChoosePayment payment) {
        this.payment = payment;
    }
}
