/*
 * Routes order summary events from the order history list to OrderHistoryFragment. Depending on
 * the kind of SaleChangeLog entry, it either prints a sale or opens its detail view.
 */
package com.norrevik.fabi.fragment.orderhistory;

import com.norrevik.fabi.holder.order.OrderSummaryListener;
import com.norrevik.fabi.model.sale.SaleChangeLog;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail2;

public class OrderHistorySaleListener implements OrderSummaryListener {
    final OrderHistoryFragment fragment;

    public OrderHistorySaleListener(OrderHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(SaleChangeLog change, SaleDetail2 selectedItem) {
        // Prints from Sale.copy of the logged change data, passing the line the user picked.
        Sale sale = Sale.copy(change.getChangeData());
        OrderHistoryFragment.printSale(fragment, sale, selectedItem);
    }

    @Override
    public final void onViewDetail(SaleChangeLog change) {
        // Sale changes are printed whole with no selected line. Reprints get the current sale's
        // lines merged in before the detail view opens. Any other entry shows its change data
        // unchanged.
        if (change.isSaleChange()) {
            OrderHistoryFragment.printSale(fragment, change.getChangeData(), null);
        } else if (change.isReprint()) {
            Sale sale = Sale.copy(change.getChangeData());
            // The current sale's lines are appended after the logged lines in the copy's detail
            // list, so the detail view shows both.
            sale.getSaleDetails().addAll(change.getSaleCurrent().getSaleDetails());
            OrderHistoryFragment.showSaleDetail(fragment, sale, change.isSplitTwoVatOrReprintBill());
        } else {
            Sale sale = change.getChangeData();
            OrderHistoryFragment.showSaleDetail(fragment, sale, change.isSplitTwoVatOrReprintBill());
        }
    }
}
