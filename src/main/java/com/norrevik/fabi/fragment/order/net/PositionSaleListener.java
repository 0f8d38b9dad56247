/*
 * Mirrors the area bill listener for the position fragment: a tap turns quick add on and opens the
 * bill at a new table, and a long press shows the bill's action menu.
 */
package com.norrevik.fabi.fragment.order.net;

import com.norrevik.fabi.model.sale.Sale;

import tableview.BillListener;

/**
 * BillListener of the position fragment that responds
 * to bill selection and changes.
 */
public class PositionSaleListener implements BillListener {
    final AreaClientNetPositionFragment fragment;

    public PositionSaleListener(final AreaClientNetPositionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onBillClick(final Sale sale) {
        // The flag is set first, so it is already on when the bill is opened.
        fragment.quickAddEnabled = true;
        fragment.openBillAtNewTable(sale);
    }

    @Override
    public final void onBillLongClick(final Sale sale) {
        this.fragment.showBillActions(sale);
    }
}
