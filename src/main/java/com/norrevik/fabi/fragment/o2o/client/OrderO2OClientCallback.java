/*
 * Single callback that bridges several listener interfaces to the order fragment. Selected sale
 * lines join the current sale, and a refresh forces a reload and broadcasts an O2O event. A picked
 * table triggers order submission, and an API error reports a null order load and shows the error
 * as a toast.
 */
package com.norrevik.fabi.fragment.o2o.client;

import com.norrevik.fabi.fragment.dialog.RefreshListener;
import com.norrevik.fabi.fragment.o2o.TablePickCallback;
import com.norrevik.fabi.fragment.order.base.SaleSelectedListener;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ToastUtil;

public final class OrderO2OClientCallback implements RefreshListener, SaleSelectedListener, TablePickCallback, ErrorListener {

    public final OrderO2OClientFragment fragment;

    public OrderO2OClientCallback(OrderO2OClientFragment fragment) {
        this.fragment = fragment;
    }

    public void onSaleSelected(SaleDetail2 object) {
        OrderO2OClientFragment orderO2OClientFragment = this.fragment;
        orderO2OClientFragment.currentSaleItems.add(object);
        orderO2OClientFragment.adapter.notifyDataSetChanged();
    }

    public void refresh() {
        OrderO2OClientFragment orderO2OClientFragment = this.fragment;
        // needReload is set before reloadData is called, so the flag is already true when the
        // reload starts.
        orderO2OClientFragment.needReload = true;
        orderO2OClientFragment.reloadData();
        AppEvents.notifyO2oEvent();
    }


    public void onTablePicked(final DiningTable diningTable) {
        this.fragment.submitOrder(diningTable);
    }

    public void onError(final ApiException ex) {
        // Passing null reports the failed load to the fragment before the error is logged and
        // shown.
        this.fragment.onOrdersLoaded(null);
        ex.printStackTrace();
        ToastUtil.showToastText(ex.getDisplayMessage());
    }
}
