/*
 * Confirmation for updating an O2O order on a table. The message names the table. When buffet mode
 * runs and a buffet note exists, it also appends the buffet-removal text with the note in red.
 * Both buttons broadcast an O2O event first. OK then locks the sale through the base order, while
 * cancel finishes the host activity.
 */
package com.norrevik.fabi.fragment.o2o.client;

import android.content.Context;
import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.ConfirmDialog;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.util.AppEvents;

import text.TextJoiner;

public class OrderUpdateDialog extends ConfirmDialog {

    final DiningTable table;
    final String buffetNote;
    final Sale sale;
    final BaseOrderO2O baseOrder;

    public OrderUpdateDialog(BaseOrderO2O baseOrder, Context context, DiningTable table, String buffetNote, Sale sale) {
        super(context);
        this.baseOrder = baseOrder;
        this.table = table;
        this.buffetNote = buffetNote;
        this.sale = sale;
        setupViews();
    }

    @Override
    public String getHeaderText() {
        return getContext().getString(R.string.thongbao);
    }

    @Override
    public String getMessageText() {
        // The base constructor asks before the fields are set; setupViews fills the text again.
        if (table == null) {
            return "";
        }
        // Every "#name" in the localized text becomes the table's name, so a table named T5 turns
        // "Update #name" into "Update T5".
        String message = BaseOrderO2O.updateDialogHost(this.baseOrder).getString(R.string.o2o_update).replace("#name", table.getTableName());
        if (App.getInstance().getPosData().getExtraData().isRunBuffet() && !TextUtils.isEmpty(this.buffetNote)) {
            String buffetOrders = "<br> <font color=\"red\">" + this.buffetNote + "</font>";
            // The two texts are joined with a newline before "#buffet" is replaced, so a
            // placeholder in either part receives the red note.
            message = TextJoiner.join(message, "\n").append(BaseOrderO2O.updateDialogHost(this.baseOrder).getString(R.string.buffet_o2o_remove)).toString().replace("#buffet", buffetOrders);
        }
        return message;
    }

    @Override
    public void onCancel() {
        AppEvents.notifyO2oEvent();
        BaseOrderO2O.updateDialogHost(this.baseOrder).finish();
        this.dismiss();
    }

    @Override
    public void onOk() {
        AppEvents.notifyO2oEvent();
        this.baseOrder.lockSale(sale);
        this.dismiss();
    }
}
