/*
 * Receives the outcome of a partner payment request and updates the payment screen. A successful
 * response clears the pending record, stores the payment through AutoCheckPaymentBusiness and
 * hands the stored record to onTransactionUpdate. An unsuccessful response or an API error reports
 * a null record instead. Errors also show a QR error, record the attempt with its HTTP status and
 * send analytics and an alert.
 */
package com.norrevik.fabi.fragment.order.payment;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.service.TelegramNotifier;

import edc.EdcPaymentResponse;

import java.io.Serializable;

public final class MomoPaymentCallback implements SuccessListener, ErrorListener {

    /**
     * Holds a String or a PaymentTransaction2 depending on the constructor. onResponse casts it to
     * PaymentTransaction2 and onError casts it to String, so each instance may only receive the
     * callback that matches the constructor used.
     */
    public final Serializable extra;

    public final PaymentMethod paymentMethod;
    public final double amount;
    public final BaseChoosePayment payment;
    public final PaymentTransaction2 transaction;

    public MomoPaymentCallback(BaseChoosePayment instance, PaymentTransaction2 transaction, PaymentMethod paymentMethod, String extra, double amount) {

        payment = instance;
        this.transaction = transaction;
        this.paymentMethod = paymentMethod;
        this.extra = extra;
        this.amount = amount;
    }

    public MomoPaymentCallback(BaseChoosePayment instance, PaymentTransaction2 transaction, PaymentTransaction2 extra, double amount, PaymentMethod paymentMethod) {

        payment = instance;
        this.transaction = transaction;
        this.extra = extra;
        this.amount = amount;
        this.paymentMethod = paymentMethod;
    }

    @Override
    public void onResponse(Object data) {

        PaymentTransaction2 method = (PaymentTransaction2)extra;

        EdcPaymentResponse response = (EdcPaymentResponse) data;

        // Cleared before the success check, so the pending record is dropped on both branches.
        payment.clearPendingRecord(this.transaction);

        if (response.isSuccess()) {
            // The screen receives the record returned by upsertPayment, not the one passed in.
            final PaymentTransaction2 pendingRecord = AutoCheckPaymentBusiness.upsertPayment(
                method,
                amount,
                paymentMethod.getPaymentMethodId(),
                response,
                payment.prefStore,
                payment.order
            );
            payment.onTransactionUpdate(pendingRecord, response, paymentMethod);
            // Logged only after a successful upsert, with the trigger fixed to cashier and the
            // display sent as null.
            AnalyticsLogger.logEvent(
                "POS_PARTNER_PAY_CREATED",
                "payment_method", paymentMethod.getPaymentMethodId(),
                "trigger", "cashier",
                "display", null
            );
        } else {
            payment.onTransactionUpdate(null, response, paymentMethod);
        }
    }

    @Override
    public void onError(ApiException error) {

            // With the first constructor this holds the String passed in, which
            // recordPaymentIfValid receives together with the error status.
            String param = (String)extra;

            payment.clearPendingRecord(transaction);

            payment.onTransactionUpdate(null, null, paymentMethod);
            payment.showQrError(paymentMethod, R.string.qr_create_failed_title, error.getMessage());

            AutoCheckPaymentBusiness.recordPaymentIfValid(
                payment.order, paymentMethod.getPaymentMethodId(), param, amount, error.getStatus()
            );
            AnalyticsLogger.logPartnerPayCreateError("MOMO_CREATE_QR_ERROR");
            TelegramNotifier.sendTransactionAlert(
                error.getMessage(), payment.order.getTranId(),
                "MOMO_CREATE_QR_ERROR", error.getStatus()
            );
    }
}
