/*
 * Handles the results of payment-check and QR-creation calls for a BaseChoosePayment, with action
 * choosing the error path. A success clears the in-progress flag and the stored check call,
 * dismisses progress and hands the ChargeCheckResponse to onQueryResponse. Each error is logged to
 * analytics and sent as a transaction alert tagged with the order's transaction id and the error
 * status.
 */
package com.norrevik.fabi.fragment.order.payment;

import app.net.response.ChargeCheckResponse;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.service.TelegramNotifier;
import com.norrevik.fabi.util.ToastUtil;

public final class PaymentCallback2 implements ErrorListener, SuccessListener {
    public final int action;
    public final BaseChoosePayment payment;

    public PaymentCallback2(BaseChoosePayment payment, int action) {
      this.action = action;
      this.payment = payment;
    }

    @Override
    public final void onError(final ApiException error) {
      switch (this.action) {
        // The default and code 0 log the same check error; code 0 also calls handlePaymentResponse
        // with a null response and false.
        default: {
          AnalyticsLogger.logPartnerPayCheckError("MOMO_CHECK_ERROR", error.getMessage());
          TelegramNotifier.sendTransactionAlert(error.getMessage(), payment.order.getTranId(), "MOMO_CHECK_ERROR", error.getStatus());
          break;
        }
        // Code 3 is the only error path that resets paymentInProgress and checkCall, dismisses
        // progress and shows the message to the user, as onResponse does on success.
        case 3: {
          final BaseChoosePayment payment3 = this.payment;
          payment3.paymentInProgress = false;
          payment3.checkCall = null;
          payment3.dismissProgress();
          ToastUtil.showToastText(error.getMessage());
          AnalyticsLogger.logPartnerPayCheckError("MOMO_CHECK_SCANNER_ERROR", error.getMessage());
          TelegramNotifier.sendTransactionAlert(error.getMessage(), payment3.order.getTranId(), "MOMO_CHECK_SCANNER_ERROR", error.getStatus());
          break;
        }
        case 0: {
          final BaseChoosePayment payment2 = this.payment;
          payment2.handlePaymentResponse(null, false);
          AnalyticsLogger.logPartnerPayCheckError("MOMO_CHECK_ERROR", error.getMessage());
          TelegramNotifier.sendTransactionAlert(error.getMessage(), payment2.order.getTranId(), "MOMO_CHECK_ERROR", error.getStatus());
          break;
        }
        case 1: {
          // Code 1 logs the QR-creation failure without its message; the alert still carries the
          // message.
          AnalyticsLogger.logPartnerPayCreateError("MOMO_CREATE_QR_ERROR");
          TelegramNotifier.sendTransactionAlert(error.getMessage(), this.payment.order.getTranId(), "MOMO_CREATE_QR_ERROR", error.getStatus());
          break;
        }
      }
    }

    @Override
    public final void onResponse(final Object response) {
    final ChargeCheckResponse chargeCheckResponse = (ChargeCheckResponse)response;
    final BaseChoosePayment payment = this.payment;
    // The state is reset before onQueryResponse runs, so that handler sees no call in progress.
    payment.paymentInProgress = false;
    payment.checkCall = null;
    payment.dismissProgress();
    payment.onQueryResponse(chargeCheckResponse);
    }
  }
