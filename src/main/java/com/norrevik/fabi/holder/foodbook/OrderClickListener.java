/*
 * Receives the bound order from OrderHolder.notifyOrderClick when its row is clicked.
 */
package com.norrevik.fabi.holder.foodbook;

import com.norrevik.fabi.model.foodbook.OrderDetail;

public interface OrderClickListener {
    void onOrderClick(OrderDetail orderDetail);
}
