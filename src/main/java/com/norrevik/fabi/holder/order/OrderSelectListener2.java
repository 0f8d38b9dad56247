/*
 * Callback with one OrderSaleDetail; OrderDetailHolder only stores it and exposes it through
 * getListener.
 */
package com.norrevik.fabi.holder.order;

import com.norrevik.fabi.model.sale.OrderSaleDetail;

public interface OrderSelectListener2 {

    void onOrderSelected(OrderSaleDetail order);
}
