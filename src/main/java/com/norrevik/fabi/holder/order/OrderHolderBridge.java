/*
 * Wraps the OrderDetailHolder that builds it, one per nested detail row.
 */
package com.norrevik.fabi.holder.order;

public class OrderHolderBridge implements OrderActionListener2 {

    final OrderDetailHolder holder;

    public OrderHolderBridge(OrderDetailHolder holder) {
        this.holder = holder;
    }
}
