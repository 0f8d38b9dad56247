/*
 * Callback for a picker that can return either a sale or a whole table, each through its own
 * method.
 */
package com.norrevik.fabi.fragment.order.posclient.orderaction;

import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DiningTable;

public interface TableOrderSelectionListener {
    void onSaleSelected(Sale sale);

    void onTableSelected(DiningTable diningTable);
}
