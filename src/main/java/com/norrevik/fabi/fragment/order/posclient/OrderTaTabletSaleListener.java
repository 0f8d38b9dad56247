/*
 * Selection handler used when merging orders. Choosing a sale merges it into the fragment's
 * current order. Table selection is ignored.
 */
package com.norrevik.fabi.fragment.order.posclient;

import com.norrevik.fabi.fragment.order.posclient.orderaction.TableOrderSelectionListener;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DiningTable;

public class OrderTaTabletSaleListener implements TableOrderSelectionListener {
    final OrderTaTabletClientFragment fragment;

    public OrderTaTabletSaleListener(OrderTaTabletClientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTableSelected(DiningTable table) {
    }

    @Override
    public final void onSaleSelected(Sale sale) {
        // Only the selected sale is passed. Which order it merges into is left to mergeOrder.
        OrderTaTabletClientFragment.mergeOrder(this.fragment, sale);
    }
}
