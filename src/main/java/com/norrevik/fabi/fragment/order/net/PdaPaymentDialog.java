/*
 * Shows a caller-supplied message with no header, and Cancel only closes the dialog. OK builds a
 * new PdaOrder that carries the PDA source and the id of the order inside the stored sale
 * response. It sends that order through replaceOrders on the POS Retrofit client and routes the
 * reply to a kind 0 TableSaveResponseListener for the stored table, which opens the order screen
 * when the reply reports success.
 */
package com.norrevik.fabi.fragment.order.net;

import android.content.Context;

import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.model.pdanet.PdaOrder;
import com.norrevik.fabi.model.pdanet.PdaSaleResponse;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PdaOrderApi2;
import com.norrevik.fabi.restful.RetrofitClients;

/**
 * Confirmation dialog; on OK sends the order with the PDA source to the POS server.
 */
public class PdaPaymentDialog extends AlertActionDialog {
    final BaseAreaNetClient client;
    final String message;
    final PdaSaleResponse info;
    final DiningTable table;

    public PdaPaymentDialog(BaseAreaNetClient client, Context context, String message, PdaSaleResponse info, DiningTable table) {
        super(context);
        this.client = client;
        this.message = message;
        this.info = info;
        this.table = table;
    }

    @Override
    public final String getHeaderText() {
        return null;
    }
    @Override
    public final String getMessageText() {
        return message;
    }

    @Override
    public final void onCancel() {
        this.dismiss();
    }
    @Override
    public final void onOk() {
        // getOrder must return non-null here, because its id is read below.
        final PdaOrder order = this.info.getOrder();
        DiningTable table = this.table;
        final BaseAreaNetClient client = this.client;
        PdaOrderApi2 orderApi = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
        ApiRequest request = new ApiRequest();
        // A fresh object is sent instead of the received order, and only its source and id are
        // set, so the request carries just those two fields.
        PdaOrder pdaOrder = new PdaOrder();
        pdaOrder.setSource(PdaOrder.TYPE_PDA);
        pdaOrder.setId(order.getId());
        // The response listener keeps its own references to the client and the table, and dismiss
        // is called right after the request is enqueued.
        request.enqueue2(orderApi.replaceOrders(pdaOrder), new TableSaveResponseListener(client, table, 0), new MultiCallbackHandler(13));
        this.dismiss();
    }
}
