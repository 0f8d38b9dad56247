/*
 * Bill click handler for the position fragment. A tap marks single-order auto-selection and opens
 * the bill's table, and a long press shows the bill's action menu.
 */
package com.norrevik.fabi.fragment.order.posclient;

import com.norrevik.fabi.model.sale.Sale;
import tableview.BillListener;

public class AreaClientPositionSaleListener implements BillListener {
    final AreaClientPositionFragment fragment;

    public AreaClientPositionSaleListener(AreaClientPositionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onBillClick(Sale sale) {
        BaseAreaClient client = this.fragment;
        // The flag is set before openBillTable is called, which differs from the long-click path.
        client.autoSelectSingle = true;
        client.openBillTable(sale);
    }

    @Override
    public final void onBillLongClick(Sale sale) {
        this.fragment.showBillActions(sale);
    }
}
