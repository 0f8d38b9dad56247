/*
 * Declares two callbacks: one receives a sale with a table, the other only a selected table.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.table.DiningTable;

public interface OrderTableCallback
{
    void onOrderTableChanged(Sale sale, DiningTable table);

    void onTableSelected(DiningTable table);
}
