/*
 * Callback taking one OrderSaleDetail; OrderRowHolder calls it when a row's action is confirmed.
 */
package com.norrevik.fabi.holder.order;

import com.norrevik.fabi.model.sale.OrderSaleDetail;

public interface OrderActionListener {

    void onOrderAction(OrderSaleDetail order);
}
