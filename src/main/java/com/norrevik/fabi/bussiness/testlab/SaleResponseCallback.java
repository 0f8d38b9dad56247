/*
 * Passes the REQUEST_SALE_FULL reply to LocalSaleSync.handleSaleResponse, which adds an item and
 * sends the table update. On an error, including a timeout, only the message is read.
 */
package com.norrevik.fabi.bussiness.testlab;

import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.service.localserver.api.LocalResponseCallback;

public class SaleResponseCallback implements LocalResponseCallback {
    final LocalSaleSync owner;

    public SaleResponseCallback(LocalSaleSync owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(SocketMessage socketMessage) {
        LocalSaleSync.handleSaleResponse(owner, socketMessage);
    }

    @Override
    public final void onError(ApiException net) {
        net.getMessage();
    }
}
