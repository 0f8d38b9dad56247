/*
 * Confirm listener for an order action. On confirm it toasts that a KDS request was sent and
 * reloads the fragment's data; on cancel it only asks the order adapter to redraw.
 */
package com.norrevik.fabi.fragment.order.net;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.order.posclient.orderaction.ConfirmListener;
import com.norrevik.fabi.util.ToastUtil;

public class OrderActionAdapter implements ConfirmListener {
    final OrderTaTabletClientNetFragment fragment;

    public OrderActionAdapter(OrderTaTabletClientNetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        ToastUtil.showToastResId(R.string.send_kds_request);
        this.fragment.reloadData();
    }

    @Override
    public final void onCancel() {
        // Cancel changes no data; it only notifies the adapter so the list views are refreshed.
        OrderTaTabletClientNetFragment.getOrderAdapter(this.fragment).notifyDataSetChanged();
    }
}
