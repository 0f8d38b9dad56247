/*
 * Confirmation dialog for processing the fragment's pending order groups. Header and message come
 * from string resources; OK marks each group that is not yet marked, then asks the fragment to
 * confirm its orders, and both OK and Cancel close the dialog.
 */
package com.norrevik.fabi.fragment.o2o;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

import java.util.Iterator;

import app.model.order.OrderDocument;

public class ConfirmOrderDialog extends AlertActionDialog {
    final OrderO2OFragment fragment;

    public ConfirmOrderDialog(OrderO2OFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final String getHeaderText() {
        return getContext().getString(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return getContext().getString(R.string.mess_process_order_o2o);
    }

    @Override
    public final void onOk() {
        // Every group is marked before confirmO2oOrders runs, so it sees all of them; groups already
        // marked are left untouched.
        OrderO2OFragment fragment = this.fragment;
        Iterator it = fragment.orderGroups.iterator();
        while (it.hasNext()) {
            OrderDocument doc = (OrderDocument) it.next();
            if (!doc.isStatus()) {
                doc.markStatus();
            }
        }
        fragment.confirmO2oOrders();
        // The dialog is dismissed only after confirmO2oOrders has been called.
        dismiss();
    }

    @Override
    public final void onCancel() {
        // Cancel leaves every group's status as it was.
        dismiss();
    }
}
