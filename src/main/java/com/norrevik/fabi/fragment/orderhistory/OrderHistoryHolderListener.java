/*
 * Implements SaleLineListener for the order history screen, keeping only a reference to the owning
 * OrderHistoryFragment.
 */
package com.norrevik.fabi.fragment.orderhistory;

import com.norrevik.fabi.holder.order.SaleLineListener;

public class OrderHistoryHolderListener implements SaleLineListener {
    final OrderHistoryFragment fragment;

    public OrderHistoryHolderListener(OrderHistoryFragment fragment) {
        this.fragment = fragment;
    }
}
