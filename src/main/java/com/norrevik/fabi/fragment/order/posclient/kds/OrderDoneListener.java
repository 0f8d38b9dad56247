/*
 * Marks an entry done from the grouped-by-item view by sending its OrderSaleDetail as a "DONE"
 * action. It then refreshes the grouped adapter at once, without waiting for the server reply.
 */
package com.norrevik.fabi.fragment.order.posclient.kds;

import com.norrevik.fabi.holder.order.OrderSelectListener2;
import com.norrevik.fabi.model.sale.OrderSaleDetail;

public class OrderDoneListener implements OrderSelectListener2 {
    final NotifiKDSClientFragment fragment;

    public OrderDoneListener(NotifiKDSClientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onOrderSelected(OrderSaleDetail item) {
        fragment.sendAction(item,"DONE");
        // The listener is created in showGroupedItems together with that adapter, so the adapter
        // is already set when a selection arrives.
        NotifiKDSClientFragment.getGroupAdapter(fragment).notifyDataSetChanged();
    }
}
