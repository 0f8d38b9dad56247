/*
 * Receives the reply of an EDC card terminal payment. It removes the pending record for the
 * transaction before anything else. On success it saves the payment against the order and reports
 * the transaction to the fragment. On failure with an error object it extends the request throttle
 * window for this request id, then reports a null transaction.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.os.SystemClock;

import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.bussiness.payment.RequestThrottle;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.restful.SuccessListener;

import edc.EdcPaymentResponse;

/**
 * Callback cho EDC payment result
 */
public final class PaymentResultCallback2 implements SuccessListener {
    public final BaseChoosePayment activity;
    public final PaymentTransaction2 paymentMethod;

    public final double amount;
    public final PaymentMethod payment;
    public final String requestId;
    /**
     * Time when the request was started, paired with the time of this reply when the throttle
     * window is extended.
     */
    public final long startTime;

    public PaymentResultCallback2(BaseChoosePayment mpos, PaymentTransaction2 pt, double amt,
                                  PaymentMethod pm, String reqId, long ts) {
        this.activity = mpos;
        this.paymentMethod = pt;
        this.amount = amt;
        this.payment = pm;
        this.requestId = reqId;
        this.startTime = ts;
    }

    @Override
    public final void onResponse(Object rawResponse) {

        EdcPaymentResponse edcResponse = (EdcPaymentResponse) rawResponse;
        BaseChoosePayment fragment = activity;
        PaymentTransaction2 pt = paymentMethod;

        // Runs before the result check, so the pending record is removed whether the terminal
        // approved or declined.
        fragment.clearPendingRecord(pt);

        if (edcResponse.isSuccess()) {

            // The payment is saved to the order before onTransactionResult, so the fragment sees
            // the updated order when it reacts.
            AutoCheckPaymentBusiness.savePayment(fragment.order, pt, this.amount);
            fragment.onTransactionResult(pt, edcResponse, this.payment);

        } else {

            if (edcResponse.getError() != null) {
                RequestThrottle throttle = RequestThrottle.getInstance();
                long now = SystemClock.elapsedRealtime();
                String rId = this.requestId;
                // Uses the elapsed-realtime clock, so startTime must come from
                // SystemClock.elapsedRealtime as well for the two values to be comparable.
                throttle.extendWindow(rId, this.startTime, now);
            }
            // A null transaction tells the fragment the payment did not go through, while the
            // response still carries the terminal's details.
            fragment.onTransactionResult(null, edcResponse, this.payment);
        }
    }

}
