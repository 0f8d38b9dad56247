/*
 * Turns a charge check reply into a simple result for a payment callback: the transaction on
 * success, or a failure signal otherwise.
 */
package com.norrevik.fabi.bussiness.payment;

import app.net.response.ChargeCheckResponse;

import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

public final class DepositTableMarker implements SuccessListener<ChargeCheckResponse>, ErrorListener {

    public final PaymentCallback callback;

    public DepositTableMarker(PaymentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(ApiException e) {
        callback.onFailure();
    }

    @Override
    public void onResponse(ChargeCheckResponse response) {
        // A null response, or a response without data, is reported as a failure in the same way as
        // a request error.
        PaymentTransaction trans = response != null ? response.getData() : null;
        if (trans == null) {
            callback.onFailure();
        } else {
            callback.onResult(trans);
        }
    }
}
