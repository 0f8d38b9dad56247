/*
 * Asks for a transaction number. Once it is confirmed, the number is passed to the area client
 * together with the channel data, sale and table the dialog was built with, so the order can be
 * filled from that channel. Closing the dialog does nothing else.
 */
package com.norrevik.fabi.fragment.order.posclient;

import android.content.Context;

import channel.AgData;
import com.norrevik.fabi.dialog.TranNoInputDialog;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DiningTable;

public class AreaClientInputDialog extends TranNoInputDialog {
    final BaseAreaClient client;
    final AgData callback;
    final Sale sale;
    final DiningTable table;

    public AreaClientInputDialog(BaseAreaClient client, Context context, AgData callback, Sale sale, DiningTable table) {
        super(context);
        this.client = client;
        this.callback = callback;
        this.sale = sale;
        this.table = table;
    }

    @Override
    public final void onTranNoConfirmed(String code) {
        // Dismissal comes after the fill call, so the dialog stays open until fillOrderFromChannel
        // returns.
        this.client.fillOrderFromChannel(this.callback, code, this.sale, this.table);
        this.dismiss();
    }

    @Override
    public final void onCloseClicked() {
        this.dismiss();
    }
}
