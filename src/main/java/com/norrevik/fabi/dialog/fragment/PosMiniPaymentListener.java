/*
 * Payment callback given to ChosePaymentPosMiniFragment when the POS mini setting is on. It builds
 * a SalePayment for the amount still owed and completes the online order through
 * DialogNotifiOrderSPDFragment.
 */
package com.norrevik.fabi.dialog.fragment;

import android.text.TextUtils;

import com.norrevik.fabi.fragment.order.payment.MomoPaymentRequester;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SalePayment;

public class PosMiniPaymentListener implements MomoPaymentRequester {
    final DialogNotifiOrderSPDFragment fragment;
    final Sale sale;

    @Override
    public final void reset() {
    }

    public PosMiniPaymentListener(DialogNotifiOrderSPDFragment dialogNotifiOrderSPDFragment, Sale sale) {
        this.fragment = dialogNotifiOrderSPDFragment;
        this.sale = sale;
    }

    @Override
    public final void submitPayment(double cashReceive, PaymentTransaction paymentTransaction, PaymentMethod paymentMethod, String traceTransId) {
        // The amount is recomputed from the fragment's order at submit time rather than taken from
        // cashReceive. With 200000 payable and 80000 prepaid, the amount is 120000.
        SalePayment salePayment = new SalePayment(paymentMethod, DialogNotifiOrderSPDFragment.calculateOwedAmount(DialogNotifiOrderSPDFragment.getOrder(this.fragment)), paymentMethod.getPaymentType());
        salePayment.setTraceNo(traceTransId);
        if (paymentTransaction != null) {
            salePayment.setTranIdOfPartner(paymentTransaction.getTranIdOfPartner());
        }
        // When traceTransId is null or empty, the trace number set just above is overwritten with
        // the transaction id of the Sale held since construction.
        if (TextUtils.isEmpty(traceTransId)) {
            salePayment.setTraceNo(this.sale.getTranId());
        }
        this.fragment.completeOrder(salePayment);
    }
}
