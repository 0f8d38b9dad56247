/*
 * Handles the response or error of an EDC payment request made from a BaseChoosePayment screen.
 * Success stores the payment through AutoCheckPaymentBusiness and passes the record to
 * onTransactionResult, while failures report a null record. Some failures extend RequestThrottle's
 * window for the request. API errors also reset the screen's pending call state, show the error
 * text in the hint view, record the attempt, and send analytics and an alert.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.os.SystemClock;
import android.view.View;

import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.bussiness.payment.HttpStatusChecks;
import com.norrevik.fabi.bussiness.payment.RequestThrottle;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.service.TelegramNotifier;

import edc.EdcPaymentResponse;

import java.io.Serializable;

public final class PaymentCallback implements ErrorListener, SuccessListener {

    public final Serializable extra;

    /**
     * Selects the onError branch. 0 casts extra to String directly, while any other value
     * tolerates a non-String extra and also calls onPaymentStarted.
     */
    public final int type;
    public final PaymentMethod paymentMethod;
    public final String requestId;
    /**
     * Passed to RequestThrottle together with requestId and the current
     * SystemClock.elapsedRealtime() whenever the window is extended.
     */
    public final long startTime;
    public final double amount;
    public final BaseChoosePayment payment;
    public final PaymentTransaction2 method;

    public PaymentCallback(BaseChoosePayment instance, PaymentTransaction2 transactionId, PaymentTransaction2 Extra,
                    double str, PaymentMethod PaymentMethod, String RequestId, long StartTime) {
        // Fixed at 2, so errors from this constructor take the default branch, where the
        // PaymentTransaction2 extra yields a null param instead of a failed cast.
        type = 2;

        payment = instance;
        method = transactionId;
        extra = Extra;
        amount = str;
        paymentMethod = PaymentMethod;
        requestId = RequestId;
        startTime = StartTime;
    }

    public PaymentCallback(BaseChoosePayment instance, PaymentTransaction2 transactionId, String RequestId, long StartTime,
                    PaymentMethod PaymentMethod, String Extra, double str, int type) {
        this.type = type;

        payment = instance;
        method = transactionId;
        requestId = RequestId;
        startTime = StartTime;
        paymentMethod = PaymentMethod;
        extra = Extra;
        amount = str;
    }

    @Override
    public void onResponse(Object data) {

        // Cast to PaymentTransaction2, so onResponse needs an instance built with the first
        // constructor or a null extra; a String extra throws ClassCastException here.
        PaymentTransaction2 method = (PaymentTransaction2)extra;

        EdcPaymentResponse response = (EdcPaymentResponse) data;

        // The pending record is cleared before branching, so it is gone whether the charge
        // succeeded or not.
        payment.clearPendingRecord(this.method);
        if (response.isSuccess()) {
            PaymentTransaction2 pendingRecord = AutoCheckPaymentBusiness.upsertPayment(
                    method,
                    amount,
                    paymentMethod.getPaymentMethodId(),
                    response,
                    payment.prefStore,
                    payment.order
            );
            payment.onTransactionResult(pendingRecord, response, paymentMethod);
        } else {
            // Only responses that carry an error extend the throttle window; an unsuccessful
            // response without one goes straight to onTransactionResult.
            if (response.getError() != null) {
                RequestThrottle.getInstance().extendWindow(requestId, startTime, SystemClock.elapsedRealtime());
            }
            payment.onTransactionResult(null, response, paymentMethod);
        }
    }

    @Override
    public void onError(ApiException error) {
        // extra is a String when set by the second constructor.
        switch (type) {
            case 0: {
                String param = (String)extra;

                payment.clearPendingRecord(method);

                // The window is extended only when isNotClientError returns false for the status.
                if (!HttpStatusChecks.isNotClientError(error.getStatus())) {
                    RequestThrottle.getInstance().extendWindow(requestId, startTime, SystemClock.elapsedRealtime());
                }

                // The screen's pending id becomes empty and its call reference null. The notice
                // and hint views are null-checked, since either may be absent.
                payment.pendingId = "";
                payment.paymentCall = null;

                if (payment.noticeView != null) {
                    payment.noticeView.setVisibility(View.GONE);
                }
                if (payment.hintView != null) {
                    payment.hintView.setVisibility(View.VISIBLE);
                    payment.hintView.setText(error.getMessage());
                }

                AutoCheckPaymentBusiness.recordPaymentIfValid(
                    payment.order, paymentMethod.getPaymentMethodId(), param, amount, error.getStatus()
                );
                AnalyticsLogger.logPartnerPayCreateError("MOMO_CREATE_EDC_ERROR");
                TelegramNotifier.sendTransactionAlert(
                    error.getMessage(), payment.order.getTranId(),
                    "MOMO_CREATE_EDC_ERROR", error.getStatus()
                );
                return;
            }
            default: {
                // Unlike case 0, a non-String extra, as set by the first constructor, gives a null
                // param instead of an exception.
                String param = extra instanceof String ? (String)extra : null;

                payment.clearPendingRecord(method);

                if (!HttpStatusChecks.isNotClientError(error.getStatus())) {
                    RequestThrottle.getInstance().extendWindow(requestId, startTime, SystemClock.elapsedRealtime());
                }

                payment.pendingId = "";
                payment.paymentCall = null;

                if (payment.noticeView != null) {
                    payment.noticeView.setVisibility(View.GONE);
                }
                if (payment.hintView != null) {
                    payment.hintView.setVisibility(View.VISIBLE);
                    payment.hintView.setText(error.getMessage());
                }

                // Only this branch calls onPaymentStarted, after the hint shows the error and
                // before the attempt is recorded.
                payment.onPaymentStarted(paymentMethod);
                AutoCheckPaymentBusiness.recordPaymentIfValid(
                    payment.order, paymentMethod.getPaymentMethodId(), param, amount, error.getStatus()
                );
                AnalyticsLogger.logPartnerPayCreateError("MOMO_CREATE_EDC_ERROR");
                TelegramNotifier.sendTransactionAlert(
                    error.getMessage(), payment.order.getTranId(),
                    "MOMO_CREATE_EDC_ERROR", error.getStatus()
                );
                return;
            }
        }
    }
}
