/*
 * Local-server response callback that discards both responses and errors. The base order it holds
 * is never read.
 */
package com.norrevik.fabi.fragment.o2o.client;

import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.service.localserver.api.LocalResponseCallback;

public class NoOpLocalServerListener implements LocalResponseCallback {
    final BaseOrderO2O baseOrder;

    public NoOpLocalServerListener(BaseOrderO2O baseOrder) {
        this.baseOrder = baseOrder;
    }

    @Override
    public void onResponse(SocketMessage response) {
    }

    /**
     * Failures are swallowed here, with no toast, log or progress change following.
     */
    @Override
    public void onError(ApiException error) {
    }
}
