/*
 * Order-reference input dialog bound to one sale, table and channel callback. Confirming passes
 * the entered reference together with them to the client's prepareBillForChannel, while closing
 * only dismisses the dialog.
 */
package com.norrevik.fabi.fragment.order.net;

import android.content.Context;

import channel.AgData;

import com.norrevik.fabi.dialog.TranNoInputDialog;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DiningTable;

public class ConfirmSubmitDialog extends TranNoInputDialog {
    final BaseAreaNetClient client;
    final AgData callback;
    final Sale sale;
    final DiningTable table;

    public ConfirmSubmitDialog(BaseAreaNetClient client, final Context context, final AgData callback, final Sale sale, final DiningTable table) {
        super(context);
        this.client = client;
        this.callback = callback;
        this.sale = sale;
        this.table = table;
    }

    @Override
    public final void onCloseClicked() {
        this.dismiss();
    }

    @Override
    public final void onTranNoConfirmed(final String orderRef) {
        // The client call is made before dismiss, so the stored callback, sale and table are used
        // while the dialog is still showing.
        client.prepareBillForChannel(callback,orderRef,sale,table);
        this.dismiss();
    }
}
