/*
 * Turns a payment-session API result into one onSessionCreated call on the wrapped listener. Only
 * a non-null SaleSessionResponse with isSaleOpen true counts as success, and it passes the session
 * data with the success text. Every other outcome passes false and a null session, with the
 * server's or the exception's message when there is one, or else the create-fail text.
 */
package com.norrevik.fabi.bussiness.payorder;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.SaleSessionResponse;

public final class PaymentSessionCallback implements SuccessListener, ErrorListener {
    public final PaymentSessionListener callback;

    public PaymentSessionCallback(PaymentSessionListener callback) {
        this.callback = callback;
    }

    @Override
    public void onError(ApiException error) {
        String message = App.getInstance().getStringRes(R.string.create_payment_session_fail);
        if (error.getMessage() != null && !error.getMessage().isEmpty()) {
            message = error.getMessage();
        }
        this.callback.onSessionCreated(false, message, null);
    }

    @Override
    public void onResponse(Object response) {
        // The cast throws ClassCastException if the response is of another type.
        SaleSessionResponse saleSessionResponse = (SaleSessionResponse) response;
        if (saleSessionResponse != null && saleSessionResponse.isSaleOpen()) {
            String message = App.getInstance().getStringRes(R.string.create_payment_session_success);
            this.callback.onSessionCreated(true, message, saleSessionResponse.getData());
            return;
        }
        String message2 = App.getInstance().getStringRes(R.string.create_payment_session_fail);
        if (saleSessionResponse != null && saleSessionResponse.getError() != null && saleSessionResponse.getError().getMessage() != null) {
            message2 = saleSessionResponse.getError().getMessage();
        }
        this.callback.onSessionCreated(false, message2, null);
    }
}
