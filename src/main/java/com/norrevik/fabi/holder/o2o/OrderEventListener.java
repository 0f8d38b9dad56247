/*
 * Callbacks from an order card. The two that carry a position receive the adapter position given
 * to bind.
 */
package com.norrevik.fabi.holder.o2o;

import app.model.order.OrderDocument;

public interface OrderEventListener {
    void onConfirmOrder(OrderDocument order);

    void onOrderUpdated(OrderDocument order, int position);

    void onOpenOrder(OrderDocument order);

    void onCancelOrder(OrderDocument order, int position);

}
