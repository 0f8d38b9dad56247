/*
 * Declares the accept and deny callbacks, each taking the request that KitchenRequestHolder has
 * bound.
 */
package com.norrevik.fabi.holder.order;

import com.norrevik.fabi.model.sale.OrderSaleDetail;

public interface KitchenRequestListener {
    void onAccept(OrderSaleDetail item);

    void onDeny(OrderSaleDetail orderItem);
}
