/*
 * Selection listener used for merging orders. Picking a sale passes it to mergeOrderSale together
 * with the fragment, and picking a table does nothing.
 */
package com.norrevik.fabi.fragment.order.net;

import com.norrevik.fabi.fragment.order.posclient.orderaction.TableOrderSelectionListener;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DiningTable;

public class SaleItemListener implements TableOrderSelectionListener {
    final OrderTaTabletClientNetFragment fragment;

    public SaleItemListener(OrderTaTabletClientNetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTableSelected(DiningTable table) {
    }

    @Override
    public final void onSaleSelected(Sale sale) {
        OrderTaTabletClientNetFragment.mergeOrderSale(this.fragment, sale);
    }
}
