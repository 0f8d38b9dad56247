/*
 * Refreshes an OrderMenuChoice screen when a sale holder reports a change: it redraws the custom
 * view and the item list, then posts the paid amount and the sale for a half-screen video display.
 */
package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.holder.sale.SaleHolderListener;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.AppEvents;

public class OrderRefreshCallback implements SaleHolderListener {
    final OrderMenuChoice choice;

    public OrderRefreshCallback(OrderMenuChoice orderMenuChoice) {
        this.choice = orderMenuChoice;
    }

    @Override
    public final void onChanged() {
        choice.customView.refresh();
        choice.onOrderUpdated();
        choice.itemAdapter.notifyDataSetChanged();
        Sale sale = choice.saleSession.getSale();
        AppEvents.postVideoHalfScreen(choice.saleSession.getPaidAmount(), sale);
    }
}
