/*
 * Handles a click in the transaction-grouped view. The matching done order is set to COMPLETE,
 * written back through the DAO, and the done list is reloaded, which also regroups every grouped
 * view created so far.
 */
package com.norrevik.fabi.fragment.kds;

import com.norrevik.fabi.holder.order.ItemClickListener;
import com.norrevik.fabi.model.sale.OrderSaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;

public class ItemServedListener implements ItemClickListener {


    final NotifiKDSFragment fragment;

    public ItemServedListener(NotifiKDSFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Does nothing when no entry in the done list has an id ending with the clicked item's id.
     */
    @Override
    public final void onItemClick(final SaleDetail2 saleDetail2) {
        OrderSaleDetail orderSaleDetail;
        orderSaleDetail = NotifiKDSFragment.findNotifiOrder(fragment, saleDetail2);
        if (orderSaleDetail != null) {
            orderSaleDetail.setStatus("COMPLETE");
            NotifiKDSFragment.getSaleDatabase(fragment).updateOrder(orderSaleDetail);
            fragment.refreshNotifiOrders();
        }
    }
}
