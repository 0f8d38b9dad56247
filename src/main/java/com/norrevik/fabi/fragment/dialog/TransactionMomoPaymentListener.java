/*
 * OrderPaymentListener for the MoMo transaction dialog. Both the print choice and the no-print
 * choice receive the PaymentResult and do nothing with it.
 */
package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.holder.payment.OrderPaymentListener;
import com.norrevik.fabi.model.paymentmethold.PaymentResult;

public class TransactionMomoPaymentListener implements OrderPaymentListener {
    final DialogTransactionMomoFragment fragment;

    public TransactionMomoPaymentListener(DialogTransactionMomoFragment dialogTransactionMomoFragment) {
        this.fragment = dialogTransactionMomoFragment;
    }

    @Override
    public final void onNotPrintClick(PaymentResult paymentResult) {

    }

    @Override
    public final void onPrintClick(PaymentResult paymentResult) {

    }
}
