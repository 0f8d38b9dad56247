/*
 * Receives the server's answer to one order confirm request and hands it to
 * DeliveryOrderBusiness.handleAutoConfirm, along with the order, config and tax data captured at
 * construction. When observeTimer is set, both paths first call
 * DeliConfirmTracker.decrementAttempt for the order's foodbook code. The error path also records
 * the ApiException and passes a null response, which handleAutoConfirm turns into a network-error
 * toast.
 */
package com.norrevik.fabi.bussiness.delihub;

import app.net.response.StringDataResponse;

import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import channel.AgData;

import com.norrevik.fabi.model.foodbook.OrderDetail;

public final class DeliveryCallback implements SuccessListener, ErrorListener {

    public final DeliveryOrderBusiness owner;
    public final boolean observeTimer;
    public final OrderDetail order;
    public final String config;
    public final AgData taxData;

    public DeliveryCallback(DeliveryOrderBusiness owner, boolean observeTimer, OrderDetail order,
            String config, AgData taxData) {
        this.owner = owner;
        this.observeTimer = observeTimer;
        this.order = order;
        this.config = config;
        this.taxData = taxData;
    }

    @Override
    public void onError(ApiException error) {
        String code = this.order.getFoodbookCode();
        if (observeTimer) {
            DeliConfirmTracker.decrementAttempt(code);
        }
        if (observeTimer) {
            DeliConfirmTracker.recordResponseError(code, error);
        }
        this.owner.handleAutoConfirm(order, null, config, taxData);
    }

    @Override
    public void onResponse(Object result) {
        // The cast expects a StringDataResponse; any other result type throws ClassCastException
        // before the tracker is touched.
        StringDataResponse response = (StringDataResponse) result;
        String code = this.order.getFoodbookCode();
        if (observeTimer) {
            DeliConfirmTracker.decrementAttempt(code);
        }
        if (observeTimer) {
            String source = DeliConfirmTracker.SOURCE_MANUAL;
        }
        this.owner.handleAutoConfirm(order, response, config, taxData);
    }
}
