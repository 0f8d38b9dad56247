/*
 * Serves as the success and error listener for the Momo API calls made by PaymentPart2Fragment.
 * The mode given at construction says which call it belongs to. Mode 1 is a charge status query;
 * other modes handle the pay-info request. Every error path clears paymentInProgress, hides the
 * progress indicator and sends an analytics event and a Telegram alert.
 */
package com.norrevik.fabi.fragment.order.payment;

import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.service.TelegramNotifier;
import com.norrevik.fabi.util.ToastUtil;

import app.net.response.ChargeCheckResponse;
import app.net.response.MomoPayInfoResponse;

/**
 * Callback cho các API call trong PaymentPart2Fragment
 */
public final class PaymentPart2Callback implements ErrorListener, SuccessListener {
    /**
     * Decides both the error presentation and the cast in onResponse, so mode 1 must only be used
     * with a call that returns ChargeCheckResponse and any other mode with one returning
     * MomoPayInfoResponse.
     */
    public final int mode;
    public final PaymentPart2Fragment fragment;

    public PaymentPart2Callback(PaymentPart2Fragment serv, int m) {
        this.mode = m;
        this.fragment = serv;
    }

    @Override
    public void onError(ApiException e) {
        // Mode 0 shows the message in a dialog. Any other mode shows a toast and also drops the
        // fragment's checkCall reference, so a new check can be started.
        switch (this.mode) {
            case 0:
                fragment.paymentInProgress = false;
                fragment.dismissProgress();
                fragment.showMessageDialog(e.getMessage());
                AnalyticsLogger.logPartnerPayCheckError("MOMO_CHECK_SCANNER_ERROR", e.getMessage());
                TelegramNotifier.sendTransactionAlert(e.getMessage(), fragment.order.getTranId(),
                        "MOMO_CHECK_SCANNER_ERROR", e.getStatus());
                break;
            default:
                fragment.paymentInProgress = false;
                fragment.checkCall = null;
                fragment.dismissProgress();
                ToastUtil.showToastText(e.getMessage());
                AnalyticsLogger.logPartnerPayCheckError("MOMO_CHECK_SCANNER_ERROR", e.getMessage());
                TelegramNotifier.sendTransactionAlert(e.getMessage(), fragment.order.getTranId(),
                        "MOMO_CHECK_SCANNER_ERROR", e.getStatus());
                break;
        }
    }

    @Override
    public void onResponse(Object o) {

        // The pay-info response is handed to the fragment's static handler without touching
        // paymentInProgress or the progress indicator.
        switch (this.mode) {
            default:
                PaymentPart2Fragment.handleResponse(fragment, (MomoPayInfoResponse) o);
                break;
            case 1:
                // The in-progress flag, the call reference and the progress indicator are cleared
                // before onQueryResponse runs, so that method sees the fragment idle.
                ChargeCheckResponse res = (ChargeCheckResponse) o;
                fragment.paymentInProgress = false;
                fragment.checkCall = null;
                fragment.dismissProgress();
                fragment.onQueryResponse(res);
                break;
        }
    }
}
