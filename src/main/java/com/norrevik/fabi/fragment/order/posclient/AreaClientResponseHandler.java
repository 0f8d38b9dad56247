/*
 * Success callback whose type code picks the response class. Code 0 expects a LockSaleResponse and
 * reports a successful table selection. Any other code expects a PagedSaleResponse and reports the
 * bills loaded for the table. The field named order holds the DiningTable the request was made
 * for, and both branches pass it along.
 */
package com.norrevik.fabi.fragment.order.posclient;

import app.net.response.LockSaleResponse;
import app.net.response.PagedSaleResponse;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.restful.SuccessListener;

public final class AreaClientResponseHandler implements SuccessListener {
    public final int type;
    public final BaseAreaClient client;
    public final DiningTable order;

    @Override
    public final void onResponse(Object response) {
        switch (type){
            case 0:
                DiningTable table = this.order;
                LockSaleResponse result = (LockSaleResponse) response;
                BaseAreaClient.onSelectTableSuccess(this.client, table, result);
                break;
            default:
                BaseAreaClient client = this.client;
                DiningTable selectedTable = this.order;
                PagedSaleResponse result1 = (PagedSaleResponse)response;

                BaseAreaClient.onBillsLoaded(client, selectedTable, result1);
                break;
        }
    }

    public AreaClientResponseHandler(BaseAreaClient client, DiningTable order, int type) {
        this.type = type;
        this.client = client;
        // A mismatch between the type code and the actual response class fails at the cast inside
        // onResponse.
        this.order = order;
    }
}
