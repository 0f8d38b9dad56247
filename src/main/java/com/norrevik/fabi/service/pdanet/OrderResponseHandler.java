/*
 * Success listener for a REST call about one sale. The action code fixed at construction picks
 * which PdaSyncService static callback gets the service, the sale and, except for code 2, the
 * response cast to its expected type.
 */
package com.norrevik.fabi.service.pdanet;

import app.net.response.DmRemoveSaleResponse;
import app.net.response.PdaNetGResponse;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.restful.SuccessListener;

public final class OrderResponseHandler implements SuccessListener {

    public final PdaSyncService service;
    public final PdaSaleData order;
    public final int action;

    public OrderResponseHandler(PdaSyncService service, PdaSaleData order, int action) {
        this.service = service;
        this.order = order;
        this.action = action;
    }

    @Override
    public final void onResponse(Object response) {
        switch (action) {
            // Each cast must match the request this handler was built for, because a response of
            // another type throws ClassCastException.
            case 0: PdaSyncService.onSaleUpdated(service, order, (DmRemoveSaleResponse) response); break;
            case 1: PdaSyncService.onSaleDelivered(service, order, (PdaNetGResponse) response); break;
            case 2: PdaSyncService.onSaleApproved(service, order); break;
            case 3: PdaSyncService.onSaleSyncResult(service, order, (PdaNetGResponse) response); break;
            default: PdaSyncService.onSaleSynced(service, order, (DmRemoveSaleResponse) response); break;
        }
    }
}
