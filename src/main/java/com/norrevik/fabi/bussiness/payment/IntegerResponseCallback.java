/*
 * Reduces a string response to an integer code for a listener, using negative values to mark
 * failures.
 */
package com.norrevik.fabi.bussiness.payment;

import app.net.response.StringResponse;

import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

public final class IntegerResponseCallback implements SuccessListener<StringResponse>, ErrorListener {

    public final PaymentCallbackListener listener;

    public IntegerResponseCallback(PaymentCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(ApiException e) {
        // A 404 status gives -2, and every other error gives -1.
        int code = (e.getStatus() == 404) ? -2 : -1;
        listener.onResult(code);
    }

    @Override
    public void onResponse(StringResponse response) {
        int mode = -1;
        try {
            // Surrounding whitespace is trimmed, so " 3 " yields 3; null data or non-numeric text
            // throws, the exception is caught, and the value stays -1.
            mode = Integer.parseInt(response.getData().trim());
        } catch (Exception e) {
            // unparsable or missing value keeps -1
        }
        listener.onResult(mode);
    }
}
