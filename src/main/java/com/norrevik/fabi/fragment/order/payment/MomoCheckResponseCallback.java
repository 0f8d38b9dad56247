/*
 * Handles a successful HTTP reply to a Momo status check. The reply goes to the fragment's
 * handlePaymentResponse first; on a failed result the callback reacts to specific error codes.
 * Code 1005 cancels polling. Code 1002, or any failure on a retry callback, restarts a static QR
 * payment for the remaining amount. Scanned payments then share the fragment's pollCount with
 * MomoCheckErrorCallback to decide when to offer a bypass.
 */
package com.norrevik.fabi.fragment.order.payment;

import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.ChargeCheckResponse;

/**
 * Callback cho Momo polling response
 */
public final class MomoCheckResponseCallback implements SuccessListener {
    public final BaseChoosePayment activity;
    public final boolean isScanned;

    public final PaymentMethod payment;
    public final boolean isRetry;
    public final PaymentTransaction2 paymentMethod;

    public MomoCheckResponseCallback(BaseChoosePayment mpos, boolean autoCheck, PaymentMethod pm, boolean retry, PaymentTransaction2 pt) {
        this.activity = mpos;
        this.isScanned = autoCheck;
        this.payment = pm;
        this.isRetry = retry;
        this.paymentMethod = pt;
    }

    @Override
    public void onResponse(Object rawResponse) {
        // The listener receives an untyped object, so it must only be registered for calls whose
        // reply is a ChargeCheckResponse.
        ChargeCheckResponse checkRes = (ChargeCheckResponse) rawResponse;

        // Same flags as the error callback: manual for a scanned Momo QR, auto retry for any other
        // scanned method.
        boolean isMomoManual = isScanned && payment.isMomoQr();
        boolean autoRetry = isScanned && !isMomoManual;
        BaseChoosePayment fragment = activity;
        boolean success = fragment.handlePaymentResponse(checkRes, autoRetry);

        // Result code 1005 stops further polling. Other codes, or a missing error, leave polling
        // running.
        if (!success) {
            ErrorMessage checkError = checkRes == null ? null : checkRes.getError();
            if (checkError != null) {
                Integer checkCode = checkError.getResultCode();
                if (checkCode != null && checkCode == 1005) {
                    fragment.cancelPolling();
                }
            }
        }

        PaymentTransaction2 txn = paymentMethod;
        // Both branches start the same static QR payment with the selected method and the order's
        // current remaining amount. The second one covers any failure when this callback was
        // created as a retry.
        if (checkRes.getError() != null && checkRes.getError().getCode() == 1002 && !success) {
            fragment.startStaticQrPayment(txn, fragment.paymentAdapter.selectedMethod, AutoCheckPaymentBusiness.getRemainingAmount(fragment.order), "53");
        } else if (!success & isRetry) {
            fragment.startStaticQrPayment(txn, fragment.paymentAdapter.selectedMethod, AutoCheckPaymentBusiness.getRemainingAmount(fragment.order), "53");
        }

        // A failed manual check increments pollCount and opens the bypass dialog when the store
        // flag is set and the transaction is stale or the count reached 3, resetting the count and
        // returning early. In every other case the confirm dialog appears.
        if (isMomoManual && !success) {
            this.activity.pollCount++;
            if (txn != null && BaseChoosePayment.hasStoreFlag(txn.getPaymentId()) && (txn.isStale() || this.activity.pollCount >= 3)) {
                this.activity.showBypassDialog(this.activity.paymentAdapter.selectedMethod);
                this.activity.pollCount = 0;
                return;
            }
            this.activity.showConfirmDialog();
        } else if (this.isScanned && !success) {
            this.activity.pollCount++;
            if ((txn.isStale() || this.activity.pollCount >= 3) && BaseChoosePayment.hasStoreFlag(txn.getPaymentId())) {
                this.activity.showBypassDialog(this.activity.paymentAdapter.selectedMethod);
                this.activity.pollCount = 0;
            }
        }
    }
}
