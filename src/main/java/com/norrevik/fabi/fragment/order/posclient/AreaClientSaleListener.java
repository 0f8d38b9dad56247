/*
 * Bill click handler for the area fragment. A tap enables single-order auto-selection and opens
 * the bill's table, and a long press shows the bill's actions.
 */
package com.norrevik.fabi.fragment.order.posclient;

import com.norrevik.fabi.model.sale.Sale;
import tableview.BillListener;

public class AreaClientSaleListener implements BillListener {
    final AreaClientFragment fragment;

    public AreaClientSaleListener(AreaClientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onBillClick(Sale sale) {
        BaseAreaClient client = this.fragment;
        // autoSelectSingle is set to true before the table is opened.
        client.autoSelectSingle = true;
        client.openBillTable(sale);
    }

    @Override
    public final void onBillLongClick(Sale sale) {
        this.fragment.showBillActions(sale);
    }
}
