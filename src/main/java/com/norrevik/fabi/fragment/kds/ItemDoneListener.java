/*
 * Handles a selection in the item-type ticket view. It finds the matching done order, marks it
 * COMPLETE, saves it and reloads the fragment's done list.
 */
package com.norrevik.fabi.fragment.kds;

import com.norrevik.fabi.holder.order.ItemSelectListener;
import com.norrevik.fabi.model.sale.OrderSaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;

public class ItemDoneListener implements ItemSelectListener {

    final NotifiKDSFragment fragment;

    public ItemDoneListener(NotifiKDSFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Nothing happens when no done order matches. The match is by id suffix, as described at
     * findNotifiOrder.
     */
    @Override
    public final void onItemSelected(final SaleDetail2 saleDetail2) {
        OrderSaleDetail orderSaleDetail;
        orderSaleDetail = NotifiKDSFragment.findNotifiOrder(fragment, saleDetail2);
        if (orderSaleDetail != null) {
            orderSaleDetail.setStatus("COMPLETE");
            NotifiKDSFragment.getSaleDatabase(fragment).updateOrder(orderSaleDetail);
            fragment.refreshNotifiOrders();
        }
    }
}
