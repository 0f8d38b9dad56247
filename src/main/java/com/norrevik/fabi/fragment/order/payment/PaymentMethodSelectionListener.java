/*
 * Forwards the print choice from an order-payment alert to ChosePaymentFragment.onAlertSelected,
 * passing 1 when the user chose to print and 0 when not.
 */
package com.norrevik.fabi.fragment.order.payment;

import com.norrevik.fabi.holder.payment.OrderPaymentListener;
import com.norrevik.fabi.model.paymentmethold.PaymentResult;

public class PaymentMethodSelectionListener implements OrderPaymentListener{

    final ChosePaymentFragment fragment;
    public PaymentMethodSelectionListener(final ChosePaymentFragment chosePaymentFragment) {
      this.fragment = chosePaymentFragment;
    }

    @Override
    public final void onPrintClick(final PaymentResult paymentResult) {
        this.fragment.onAlertSelected(paymentResult, 1);
    }

    @Override
    public final void onNotPrintClick(final PaymentResult paymentResult) {
        this.fragment.onAlertSelected(paymentResult, 0);
    }
}
