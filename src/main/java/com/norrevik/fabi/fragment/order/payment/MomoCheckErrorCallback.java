/*
 * Handles a failed status check of a Momo payment. The API error is wrapped in an otherwise empty
 * ChargeCheckResponse so the fragment's normal response handler processes it. The failure is
 * logged to analytics and reported by a Telegram alert. For scanned payments it counts the failure
 * in the fragment's shared pollCount. After three failures, or once the transaction is stale, it
 * offers a bypass dialog when the store flag is set for that payment.
 */
package com.norrevik.fabi.fragment.order.payment;

import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.service.TelegramNotifier;

import app.net.response.ChargeCheckResponse;

/**
 * Error callback cho Momo polling response
 */
public final class MomoCheckErrorCallback implements ErrorListener {
    public final BaseChoosePayment activity;
    public final boolean isScanned;
    public final PaymentMethod payment;
    public final PaymentTransaction2 paymentMethod;

    public MomoCheckErrorCallback(BaseChoosePayment mpos, boolean scanned, PaymentMethod pm,
                                  PaymentTransaction2 pt) {
        this.activity = mpos;
        this.isScanned = scanned;
        this.payment = pm;
        this.paymentMethod = pt;
    }

    @Override
    public final void onError(ApiException apiException) {

        // Manual means a scanned Momo QR payment. Auto retry is requested only for scanned
        // payments of any other kind, so the two flags are never both true.
        boolean isMomoManual = this.isScanned && this.payment.isMomoQr();
        boolean autoRetry = this.isScanned && !isMomoManual;

        // Building a response that carries only the error message lets handlePaymentResponse treat
        // network failures and server-reported failures the same way.
        ChargeCheckResponse failedResponse = new ChargeCheckResponse();
        ErrorMessage errorObj = new ErrorMessage();
        errorObj.setMessage(apiException.getMessage());
        failedResponse.setError(errorObj);
        BaseChoosePayment mpos = this.activity;
        mpos.handlePaymentResponse(failedResponse, autoRetry);

        // Scanned payments log a partner check error. Others log an auto partner pay error tagged
        // with the order's transaction id.
        if (isScanned) {
            AnalyticsLogger.logPartnerPayCheckError("MOMO_CHECK_ERROR", apiException.getMessage());
        } else {
            AnalyticsLogger.logAutoPartnerPayError("MOMO_CHECK_ERROR", apiException.getMessage(), mpos.order.getTranId());
        }

        TelegramNotifier.sendTransactionAlert(apiException.getMessage(), paymentMethod.getTranId(),
                "MOMO_CHECK_ERROR", apiException.getStatus());

        // pollCount lives on the fragment and is also incremented by MomoCheckResponseCallback, so
        // errors and failed responses add up together. Starting from 2, this failure makes it 3.
        // If the payment's store flag is set, the bypass dialog opens and the count goes back to
        // 0. Otherwise the manual path shows the confirm dialog.
        if (isMomoManual) {
            BaseChoosePayment fragment = activity;
            fragment.pollCount++;
            if (BaseChoosePayment.hasStoreFlag(paymentMethod.getPaymentId())
                    && (paymentMethod.isStale() || fragment.pollCount >= 3)) {
                fragment.showBypassDialog(fragment.paymentAdapter.selectedMethod);
                fragment.pollCount = 0;
            } else {
                fragment.showConfirmDialog();
            }
        } else if (this.isScanned) {
            BaseChoosePayment fragment = activity;
            fragment.pollCount++;
            if ((paymentMethod.isStale() || fragment.pollCount >= 3)
                    && BaseChoosePayment.hasStoreFlag(paymentMethod.getPaymentId())) {
                fragment.showBypassDialog(fragment.paymentAdapter.selectedMethod);
                fragment.pollCount = 0;
            }
        }

    }
}
