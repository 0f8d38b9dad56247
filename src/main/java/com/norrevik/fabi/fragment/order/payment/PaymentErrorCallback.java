/*
 * Serves both as an API error listener and as a key-press listener, casting the shared listener
 * field to whatever host type each role needs. For errors, mode 0 logs a QR creation failure and
 * sends an alert for the payment screen's order, and any other mode passes the error to
 * onMomoCheckError. Key presses go to InputAmountDialog.focusKeyboardField.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.view.View;

import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.customview.KeyPressListener;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.service.TelegramNotifier;

public final class PaymentErrorCallback implements ErrorListener, KeyPressListener {
    public final int mode;
    /**
     * Must be a BaseSupportViceScreenPayment when used for errors and an InputAmountDialog when
     * used for keys, or the casts throw ClassCastException.
     */
    public final View.OnCreateContextMenuListener listener;

    public PaymentErrorCallback(View.OnCreateContextMenuListener world, int mode) {
        this.mode = mode;
        listener = world;
    }

    @Override
    public void onError(ApiException error) {
        switch (mode) {
            case 0: {
                BaseSupportViceScreenPayment payment = (BaseSupportViceScreenPayment)listener;
                AnalyticsLogger.logPartnerPayCreateError("MOMO_CREATE_QR_ERROR");
                TelegramNotifier.sendTransactionAlert(
                    error.getMessage(),
                    payment.order.getTranId(),
                    "MOMO_CREATE_QR_ERROR",
                    error.getStatus()
                );
                break;
            }
            default:
                BaseSupportViceScreenPayment.onMomoCheckError((BaseSupportViceScreenPayment)listener, error);
                break;
        }
    }

    @Override
    public void onKey(int keyCode) {
        InputAmountDialog.focusKeyboardField((InputAmountDialog)listener, keyCode);
    }
}
