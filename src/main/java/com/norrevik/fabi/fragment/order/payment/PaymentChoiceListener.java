/*
 * Forwards the print and no-print choices for a payment result to the mini POS screen's
 * onAlertSelected. No-print is encoded as 0 and print as 1, the same codes QrSuggestionDialog
 * uses.
 */
package com.norrevik.fabi.fragment.order.payment;

import com.norrevik.fabi.holder.payment.OrderPaymentListener;
import com.norrevik.fabi.model.paymentmethold.PaymentResult;

public class PaymentChoiceListener implements OrderPaymentListener {
    final ChosePaymentPosMiniFragment posFragment;

    public PaymentChoiceListener(ChosePaymentPosMiniFragment posFragment) {
        this.posFragment = posFragment;
    }

    @Override
    public final void onNotPrintClick(PaymentResult paymentResult) {
        posFragment.onAlertSelected(paymentResult, 0);
    }

    @Override
    public final void onPrintClick(PaymentResult paymentResult) {
        posFragment.onAlertSelected(paymentResult, 1);
    }
}
