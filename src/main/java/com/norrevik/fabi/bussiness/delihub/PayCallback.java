/*
 * Forwards the answer to a status-change request to OrderDetailPresenter.onStatusResponse, passing
 * back the status, type, timestamp, sale and AgData captured at construction. When showLoading is
 * set, each outcome first calls DeliConfirmTracker.decrementAttempt for the order code. An error
 * is also recorded with its ApiException and reaches the presenter as a null response.
 */
package com.norrevik.fabi.bussiness.delihub;

import app.net.response.StringDataResponse;

import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import channel.AgData;

public final class PayCallback implements SuccessListener, ErrorListener {
    public final int kind;
    public final OrderDetailPresenter owner;
    public final boolean showLoading;
    public final String orderCode;
    public final String status;
    public final String type;
    public final long timestamp;
    public final SalePayment sale;
    public final AgData callback;

    public PayCallback(OrderDetailPresenter owner, boolean showLoading, String orderCode, String status,
            String type, long timestamp, SalePayment sale, AgData callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.showLoading = showLoading;
        this.orderCode = orderCode;
        this.status = status;
        this.type = type;
        this.timestamp = timestamp;
        this.sale = sale;
        this.callback = callback;
    }


    @Override
    public void onError(ApiException apiException) {
        String code = this.orderCode;
        if (showLoading) {
            DeliConfirmTracker.decrementAttempt(code);
        }
        if (showLoading) {
            DeliConfirmTracker.recordResponseError(code, apiException);
        }
        owner.onStatusResponse(null, status, type, timestamp, sale, callback);
    }

    @Override
    public void onResponse(Object result) {
        // The cast expects a StringDataResponse; any other result type throws ClassCastException
        // before the tracker is touched.
        StringDataResponse response = (StringDataResponse) result;
        String code = this.orderCode;
        if (showLoading) {
            DeliConfirmTracker.decrementAttempt(code);
        }
        if (showLoading) {
            String source = DeliConfirmTracker.SOURCE_MANUAL;
        }
        owner.onStatusResponse(response, status, type, timestamp, sale, callback);
    }
}
