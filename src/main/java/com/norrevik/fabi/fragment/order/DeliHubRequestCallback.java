/*
 * One object serves as both the success and the error listener for the request named by requestId.
 * Either outcome first decrements the attempt count that DeliConfirmTracker keeps for that id,
 * then passes the result to the fragment's handleResponse. An error also records the ApiException
 * under the id and hands the fragment null instead of a response.
 */
package com.norrevik.fabi.fragment.order;

import com.norrevik.fabi.bussiness.delihub.DeliConfirmTracker;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.StringDataResponse;

public final class DeliHubRequestCallback implements SuccessListener, ErrorListener {

    public final OrderTaTabletFragment fragment;
    public final String requestId;

    public DeliHubRequestCallback(OrderTaTabletFragment fragment, String requestId) {
        this.fragment = fragment;
        this.requestId = requestId;
    }

    @Override
    public void onError(ApiException error) {
        String tableId = OrderTaTabletFragment.currentTableId;
        String id = requestId;
        DeliConfirmTracker.decrementAttempt(id);
        DeliConfirmTracker.recordResponseError(id, error);
        // Null reaches handleResponse on every error path, so that method has to accept a missing
        // response.
        fragment.handleResponse(null);
    }

    @Override
    public void onResponse(Object resp) {
        // The cast runs before the decrement, so a response of another type throws
        // ClassCastException and leaves the attempt count unchanged.
        StringDataResponse dataResponse = (StringDataResponse) resp;
        String tableId = OrderTaTabletFragment.currentTableId;
        DeliConfirmTracker.decrementAttempt(requestId);
        fragment.handleResponse(dataResponse);
    }
}
