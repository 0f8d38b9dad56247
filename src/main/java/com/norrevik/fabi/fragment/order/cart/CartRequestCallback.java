/*
 * Receives the results of cart network requests tied to a request key. Action 0 handles a delivery
 * status load. Any other action handles an order confirmation, updating DeliConfirmTracker for the
 * key before handing the response to the fragment.
 */
package com.norrevik.fabi.fragment.order.cart;

import app.net.response.DeliveryItemResponse;
import app.net.response.StringDataResponse;

import com.norrevik.fabi.bussiness.delihub.DeliConfirmTracker;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

public final class CartRequestCallback implements SuccessListener, ErrorListener {
    public final int action;
    public final CartFragment fragment;
    /**
     * The key is passed to DeliConfirmTracker, and for action 0 it is also handed back with the
     * loaded status.
     */
    public final String requestKey;

    public CartRequestCallback(CartFragment fragment, String requestKey, int action) {
        this.action = action;
        this.fragment = fragment;
        this.requestKey = requestKey;
    }

    @Override
    public final void onError(ApiException exception) {
        // Errors take this path for every action. The attempt count drops, the error is recorded,
        // and the fragment receives null as its confirmation response.
        String key = this.requestKey;
        DeliConfirmTracker.decrementAttempt(key);
        DeliConfirmTracker.recordResponseError(key, exception);
        this.fragment.onConfirmOrderResponse(null);
    }

    @Override
    public final void onResponse(Object response) {
        switch(this.action) {
            case 0:
                DeliveryItemResponse itemResponse = (DeliveryItemResponse)response;
                CartFragment cartFragment = this.fragment;
                cartFragment.onDeliveryStatusLoaded(itemResponse.getData(), this.requestKey);
                return;
            default:
                StringDataResponse confirmResponse = (StringDataResponse)response;
                String key = this.requestKey;
                DeliConfirmTracker.decrementAttempt(key);
                this.fragment.onConfirmOrderResponse(confirmResponse);
        }
    }
}
