/*
 * Long-press listener that forwards to the order menu's payment-click handler with the store
 * config captured at creation; the handler's result decides whether the long press counts as
 * consumed.
 */
package com.norrevik.fabi.fragment.order.base;

import android.view.View;

import com.norrevik.fabi.model.store.StoreConfig;

public final class OrderMenuStoreLongClickListener implements View.OnLongClickListener {

    public final OrderMenuChoice menu;
    public final StoreConfig store;

    public OrderMenuStoreLongClickListener(OrderMenuChoice menu, StoreConfig store) {
        this.menu = menu;
        this.store = store;
    }

    @Override
    public final boolean onLongClick(View v) {
        return OrderMenuChoice.onPaymentClick(menu, store);
    }
}
