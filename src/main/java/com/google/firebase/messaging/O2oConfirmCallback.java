package com.google.firebase.messaging;

import com.norrevik.fabi.fragment.o2o.OrderO2OFragment;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.restful.SuccessListener;

/**
 * Response callback of the O2O order confirmation sent for a table. The package name is the one
 * the caller uses.
 */
public final class O2oConfirmCallback implements SuccessListener {

    public final OrderO2OFragment fragment;
    public final boolean isError;
    public final DiningTable table;

    public O2oConfirmCallback(OrderO2OFragment fragment, boolean isError, DiningTable table) {
        this.fragment = fragment;
        this.isError = isError;
        this.table = table;
    }

    @Override
    public void onResponse(Object response) {
        OrderO2OFragment.onO2OConfirmed(fragment, isError, table);
    }
}
