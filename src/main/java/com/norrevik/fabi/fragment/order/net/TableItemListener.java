/*
 * Selection listener used for table switching. Picking a table passes it to switchTable together
 * with the fragment, and picking a sale is ignored.
 */
package com.norrevik.fabi.fragment.order.net;

import com.norrevik.fabi.fragment.order.posclient.orderaction.TableOrderSelectionListener;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DiningTable;

public class TableItemListener implements TableOrderSelectionListener {
    final OrderTaTabletClientNetFragment fragment;

    public TableItemListener(OrderTaTabletClientNetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTableSelected(DiningTable table) {
        OrderTaTabletClientNetFragment.switchTable(fragment, table);
    }

    @Override
    public final void onSaleSelected(Sale sale) {

    }
}
