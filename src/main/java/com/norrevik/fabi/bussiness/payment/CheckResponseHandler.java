/*
 * Receives the result of a charge check request for one transaction and passes it on to the
 * checker and to the caller's callback. A cancelled error in the response ends in a failure
 * message built from its result code; otherwise the returned data goes to one of the checker's two
 * success paths, chosen by mode. A failed request still hands the transaction, with null data, to
 * one of those paths. It then records the error through analytics and a Telegram alert and reports
 * the message to the callback.
 */
package com.norrevik.fabi.bussiness.payment;

import app.net.response.ChargeCheckResponse;

import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.payment.job.PaymentCheckCallback;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.service.TelegramNotifier;

public final class CheckResponseHandler implements SuccessListener<ChargeCheckResponse>, ErrorListener {
    /**
     * In onResponse only 0 selects onPaymentSuccess, while in onError only 1 does; every other
     * value selects onPaymentSuccessNoCheck.
     */
    public final int mode;
    public final PaymentAutoChecker checker;
    public final PaymentTransaction2 transaction;
    public final PaymentCheckCallback callback;

    public CheckResponseHandler(PaymentAutoChecker checker, PaymentTransaction2 transaction,
                                PaymentCheckCallback callback, int mode) {
        this.mode = mode;
        this.checker = checker;
        this.transaction = transaction;
        this.callback = callback;
    }

    @Override
    public void onResponse(ChargeCheckResponse response) {
        switch (mode) {
            case 0:
                // handleCancelledError is asked first, and the response data is treated as a
                // payment only when it returns false; when it returns true, getError() supplies
                // the result code for the message.
                if (checker.handleCancelledError(transaction, response)) {
                    PaymentAutoChecker.notifyCallback(callback, null,
                            "QR het han (resultCode " + response.getError().getResultCode() + ")");
                } else {
                    checker.onPaymentSuccess(transaction, response.getData());
                    PaymentAutoChecker.notifyCallback(callback, response.getData(), null);
                }
                return;
            default:
                if (checker.handleCancelledError(transaction, response)) {
                    PaymentAutoChecker.notifyCallback(callback, null,
                            "QR het han (resultCode " + response.getError().getResultCode() + ")");
                } else {
                    checker.onPaymentSuccessNoCheck(transaction, response.getData());
                    PaymentAutoChecker.notifyCallback(callback, response.getData(), null);
                }
                return;
        }
    }

    @Override
    public void onError(ApiException e) {
        switch (mode) {
            case 1:
                checker.onPaymentSuccess(transaction, null);
                AnalyticsLogger.logAutoPartnerPayError("MOMO_CHECK_ERROR", e.getMessage(), transaction.getTranId());
                // The analytics record and the alert are both sent before the callback hears of
                // the failure.
                TelegramNotifier.sendTransactionAlert(e.getMessage(), transaction.getTranId(), "MOMO_CHECK_ERROR", e.getStatus());
                PaymentAutoChecker.notifyCallback(callback, null, e.getMessage());
                return;
            default:
                checker.onPaymentSuccessNoCheck(transaction, null);
                AnalyticsLogger.logAutoPartnerPayError("MOMO_CHECK_ERROR", e.getMessage(), transaction.getTranId());
                TelegramNotifier.sendTransactionAlert(e.getMessage(), transaction.getTranId(), "MOMO_CHECK_ERROR", e.getStatus());
                PaymentAutoChecker.notifyCallback(callback, null, e.getMessage());
                return;
        }
    }
}
