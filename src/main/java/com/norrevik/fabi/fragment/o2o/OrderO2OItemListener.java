package com.norrevik.fabi.fragment.o2o;

import app.model.order.OrderDocument;

import com.norrevik.fabi.holder.o2o.OrderEventListener;
import com.norrevik.fabi.util.ConverUtil;

/**
 * Order cards of the O2O order screen. The card positions count a header row, so they are shifted
 * down by one.
 */
public final class OrderO2OItemListener implements OrderEventListener {
    final OrderO2OFragment fragment;

    public OrderO2OItemListener(OrderO2OFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirmOrder(OrderDocument order) {
        order.markStatus();
        OrderO2OFragment.getCartAdapter(fragment).notifyDataSetChanged();
    }

    @Override
    public void onOrderUpdated(OrderDocument order, int position) {
        if (fragment.cartItems.isEmpty()) {
            OrderO2OFragment.showRequestDialog(fragment, ConverUtil.toOrderSnapshot(order), position - 1);
        }
    }

    @Override
    public void onOpenOrder(OrderDocument order) {
        fragment.cartItems = order.getItems();
        OrderO2OFragment.getCartAdapter(fragment).selected = order;
        OrderO2OFragment.getCartAdapter(fragment).notifyDataSetChanged();
    }

    @Override
    public void onCancelOrder(OrderDocument order, int position) {
        OrderO2OFragment.showCancelRequest(fragment, ConverUtil.toOrderSnapshot(order), position - 1);
    }
}
