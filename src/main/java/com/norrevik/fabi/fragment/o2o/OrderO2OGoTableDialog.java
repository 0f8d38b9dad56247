package com.norrevik.fabi.fragment.o2o;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.ConfirmDialog;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.util.AppEvents;

/**
 * Shown once the O2O orders are on the table's sale: OK opens that table's order, cancel leaves
 * the O2O screen. The base constructor asks for the texts before the fields are set, so they are
 * filled again here.
 */
public class OrderO2OGoTableDialog extends ConfirmDialog {
    final OrderO2OFragment fragment;
    final DiningTable table;

    public OrderO2OGoTableDialog(OrderO2OFragment fragment, Context context, DiningTable table) {
        super(context);
        this.fragment = fragment;
        this.table = table;
        setupViews();
    }

    @Override
    public String getHeaderText() {
        return getContext().getString(R.string.thongbao);
    }

    @Override
    public String getMessageText() {
        return table == null ? "" : getContext().getString(R.string.o2o_update).replace("#name", table.getTableName());
    }

    @Override
    public void onCancel() {
        AppEvents.notifyO2oEvent();
        OrderO2OFragment.editHost(fragment).finish();
        dismiss();
    }

    @Override
    public void onOk() {
        AppEvents.notifyO2oEvent();
        OrderO2OFragment.openTableOrders(fragment, table);
        dismiss();
    }
}
