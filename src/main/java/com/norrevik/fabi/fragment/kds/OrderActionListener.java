/*
 * Reacts to the accept and deny actions in the request list. Deny deletes the request row, accept
 * passes the order to KdsAcceptHandler and moves it to PROCESS, and both reload only the request
 * list.
 */
package com.norrevik.fabi.fragment.kds;

import com.norrevik.fabi.bussiness.KdsAcceptHandler;
import com.norrevik.fabi.holder.order.KitchenRequestListener;
import com.norrevik.fabi.model.sale.OrderSaleDetail;

public class OrderActionListener implements KitchenRequestListener {
    final NotifiKDSFragment fragment;

    public OrderActionListener(NotifiKDSFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDeny(final OrderSaleDetail order) {
        NotifiKDSFragment.getSaleDatabase(fragment).deleteByDetailOrderId(order.getIdDetailOrder());
        fragment.refreshRequestOrders();
    }

    /**
     * handleAcceptServer receives the order before its status is set to PROCESS. The done list is
     * not reloaded here.
     */
    @Override
    public final void onAccept(final OrderSaleDetail order) {
        new KdsAcceptHandler().handleAcceptServer(order);
        order.setStatus("PROCESS");
        NotifiKDSFragment.getSaleDatabase(fragment).updateOrder(order);
        fragment.refreshRequestOrders();
    }
}
