package com.norrevik.fabi.fragment.o2o;

import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.service.localserver.api.LocalResponseCallback;

/**
 * Local server answer to PROCESS_O2O_ORDER; nothing follows from it.
 */
public final class CallWaiterO2OEmptyListener implements LocalResponseCallback {
    public final CallWailterO2OFragment fragment;

    public CallWaiterO2OEmptyListener(CallWailterO2OFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(SocketMessage response) {
    }

    @Override
    public void onError(ApiException error) {
    }
}
