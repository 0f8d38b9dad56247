/*
 * Confirm handler for sending an order to the kitchen display. Confirming toasts that the request
 * was sent and reloads the fragment's data. Cancelling redraws the order list so the list reflects
 * the unchanged data.
 */
package com.norrevik.fabi.fragment.order.posclient;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.order.posclient.orderaction.ConfirmListener;
import com.norrevik.fabi.util.ToastUtil;

public class OrderTaTabletKdsListener implements ConfirmListener {
    final OrderTaTabletClientFragment fragment;

    public OrderTaTabletKdsListener(OrderTaTabletClientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        ToastUtil.showToastResId(R.string.send_kds_request);
        this.fragment.reloadData();
    }

    @Override
    public final void onCancel() {
        OrderTaTabletClientFragment.getOrderAdapter(this.fragment).notifyDataSetChanged();
    }
}
