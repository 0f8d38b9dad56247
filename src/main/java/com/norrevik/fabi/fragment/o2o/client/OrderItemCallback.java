/*
 * Handles order-row events. Cancel and edit open dialogs on a snapshot of the order, and confirm
 * marks the order's status. Open makes the order's items the current sale and selects the order in
 * the adapter.
 */
package com.norrevik.fabi.fragment.o2o.client;

import app.model.order.OrderDocument;
import com.norrevik.fabi.holder.o2o.OrderEventListener;
import com.norrevik.fabi.util.ConverUtil;

public class OrderItemCallback implements OrderEventListener {
    final OrderO2OClientFragment fragment;

    public OrderItemCallback(OrderO2OClientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancelOrder(OrderDocument request, int position) {
        // Positions are passed shifted down by one, so an event at adapter position 3 reaches the
        // dialog as 2.
        OrderO2OClientFragment.showCancelRequestDialog(this.fragment, ConverUtil.toOrderSnapshot(request), position - 1);
    }

    @Override
    public void onOrderUpdated(OrderDocument request, int position) {
        // The edit dialog opens only while the current sale has no items; otherwise the event is
        // dropped.
        if (this.fragment.currentSaleItems.size() == 0) {
            OrderO2OClientFragment.showEditRequestDialog(this.fragment, ConverUtil.toOrderSnapshot(request), position - 1);
        }
    }

    @Override
    public void onConfirmOrder(OrderDocument request) {
        request.markStatus();
        this.fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onOpenOrder(OrderDocument request) {

        this.fragment.getClass();
        this.fragment.currentSaleItems = request.getItems();
        this.fragment.adapter.selected = request;
        this.fragment.adapter.notifyDataSetChanged();
    }
}
