/*
 * Routes bill taps from the table view to the area fragment. A tap turns quick add on and opens
 * the bill at a new table, and a long press shows the bill's actions.
 */
package com.norrevik.fabi.fragment.order.net;

import com.norrevik.fabi.model.sale.Sale;

import tableview.BillListener;

public class AreaNetSaleListener implements BillListener {
    final AreaClientNetFragment fragment;

    public AreaNetSaleListener(final AreaClientNetFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onBillClick(final Sale sale) {
        // Set before the open call, so the flag is already true while openBillAtNewTable runs.
        fragment.quickAddEnabled = true;
        fragment.openBillAtNewTable(sale);
    }

    @Override
    public final void onBillLongClick(final Sale sale) {
        this.fragment.showBillActions(sale);
    }
}
