/*
 * Sends the store-info request's result back to the connection screen. Success unwraps the
 * StoreInfoResponse payload and shows it. Failure passes null, which only hides the loader, and
 * toasts the error message. One instance serves as both listeners.
 */
package com.norrevik.fabi.fragment.device;

import com.norrevik.fabi.model.store.StoreIdentity;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

import app.net.response.StoreInfoResponse;

public final class ConnectionInfoCallback implements SuccessListener, ErrorListener {
    public final ConnectionManagementFragment fragment;

    public ConnectionInfoCallback(ConnectionManagementFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException error) {
        this.fragment.showStoreInfo(null);
        ToastUtil.showToastText(error.getMessage());
    }

    @Override
    public void onResponse(Object response) {
        // The cast requires the request to be typed for StoreInfoResponse; any other response type
        // throws ClassCastException here.
        StoreIdentity store = ((StoreInfoResponse)response).getData();
        this.fragment.showStoreInfo(store);
    }

}
