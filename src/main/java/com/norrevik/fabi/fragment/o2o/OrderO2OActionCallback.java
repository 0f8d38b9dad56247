package com.norrevik.fabi.fragment.o2o;

import com.norrevik.fabi.fragment.dialog.RefreshListener;
import com.norrevik.fabi.fragment.order.base.SaleSelectedListener;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.util.ToastUtil;

/**
 * One callback type for the O2O order screen: kind 5 is the failed order load, 3 and 0 failed
 * confirm and cancel requests, 1 the table picked, 2 every request cancelled, 4 a customised item
 * chosen.
 */
public final class OrderO2OActionCallback implements ErrorListener, TablePickCallback, RefreshListener, SaleSelectedListener {
    public final OrderO2OFragment fragment;
    public final int kind;

    public OrderO2OActionCallback(OrderO2OFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onError(ApiException error) {
        if (kind == 5) {
            fragment.onOrdersLoaded(null);
        } else {
            fragment.dismissProgress();
        }
        ToastUtil.showToastText(error.getErrorMessage());
    }

    @Override
    public void onTablePicked(DiningTable table) {
        fragment.confirmTableOrders(table);
    }

    @Override
    public void refresh() {
        OrderO2OFragment.finishOrder(fragment);
    }

    @Override
    public void onSaleSelected(SaleDetail2 detail) {
        OrderO2OFragment.addCartItem(fragment, detail);
    }
}
