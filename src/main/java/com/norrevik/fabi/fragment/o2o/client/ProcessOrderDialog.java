/*
 * Alert that asks to process all listed O2O orders. OK marks every order not yet marked and then
 * confirms the orders through the fragment, while cancel only closes.
 */
package com.norrevik.fabi.fragment.o2o.client;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;
import app.model.order.OrderDocument;

import java.util.ArrayList;

public class ProcessOrderDialog extends AlertActionDialog {
    final OrderO2OClientFragment fragment;

    public ProcessOrderDialog(OrderO2OClientFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public String getHeaderText() {
        return getContext().getString(R.string.thongbao);
    }

    @Override
    public String getMessageText() {
        return getContext().getString(R.string.mess_process_order_o2o);
    }

    @Override
    public void onCancel() {
        this.dismiss();
    }

    @Override
    public void onOk() {
        final ArrayList<OrderDocument> items = this.fragment.items;
        for (final OrderDocument order : items) {
            // Only orders whose status is false are marked, so orders already marked are left
            // alone.
            if (!order.isStatus()) {
                order.markStatus();
            }
        }
        // confirmOrders runs after the loop, so it sees the updated status of every order.
        this.fragment.confirmOrders();
        this.dismiss();
    }
}
