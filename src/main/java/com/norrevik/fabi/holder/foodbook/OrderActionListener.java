/*
 * Callbacks OrderBillHolder fires with its bound order for a row click, a long press and the
 * create-bill button.
 */
package com.norrevik.fabi.holder.foodbook;

import com.norrevik.fabi.model.foodbook.OrderDetail;

public interface OrderActionListener {
    void onOrderClick(OrderDetail orderDetail);

    void onOrderLongClick(OrderDetail orderDetail);

    void onCreateBill(OrderDetail orderDetail);
}
