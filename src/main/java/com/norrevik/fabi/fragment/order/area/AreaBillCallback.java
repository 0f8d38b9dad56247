/*
 * Routes bill taps from the table view to the area fragment: a tap opens the bill's table, and a
 * long press shows that bill's context menu.
 */
package com.norrevik.fabi.fragment.order.area;

import com.norrevik.fabi.model.sale.Sale;

import tableview.BillListener;

public class AreaBillCallback implements BillListener {
    final  AreaFragment fragment;
    public  AreaBillCallback(AreaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onBillClick(Sale sale) {
        fragment.goToTable(sale);
    }

    @Override
    public final void onBillLongClick(Sale sale) {
        fragment.showBillContextMenu(sale);
    }
}
