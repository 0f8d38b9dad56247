/*
 * Passes one request's outcome to the waiting POS dialog. A success body is cast to
 * LockSaleResponse and handed to onPaymentResult, and an error goes to onRequestFailed.
 */
package com.norrevik.fabi.fragment.order.net;

import app.net.response.LockSaleResponse;

import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

public final class WaitingDialogListener implements SuccessListener, ErrorListener {
    public final DialogWaitingPosFragment fragment;

    public WaitingDialogListener(DialogWaitingPosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException error) {
        DialogWaitingPosFragment.onRequestFailed(this.fragment, error);
    }

    @Override
    public void onResponse(Object response) {
        // A body of any other type throws ClassCastException here, before the dialog receives it.
        LockSaleResponse result = (LockSaleResponse)response;
        DialogWaitingPosFragment.onPaymentResult(this.fragment, result);
    }
}
