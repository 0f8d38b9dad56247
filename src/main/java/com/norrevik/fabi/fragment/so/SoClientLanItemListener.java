/*
 * Handles item clicks on the LAN order grid. A tap opens the removal confirmation. A long press
 * asks the server to delete the order and reopens its sale in the order screen, marked as an SO
 * bill.
 */
package com.norrevik.fabi.fragment.so;

import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.model.sale.Sale;
import app.ui.sale.ItemListener;
import bill.BillRecord;

public class SoClientLanItemListener implements ItemListener {

    final SoOrderClientLanFragment fragment;

    public SoClientLanItemListener(SoOrderClientLanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(BillRecord item) {
        SoOrderClientLanFragment.showCartDialog(fragment, item);
    }

    @Override
    public final void onItemLongClick(final BillRecord item) {
        Sale sale = item.getSale();
        // The delete is only queued and its result is not awaited, so the order screen opens
        // whether or not the server removal succeeds.
        SoOrderClientLanFragment.deleteSoOrder(fragment, item.getId());
        sale.setSaleType("SO_BILL");
        OrderActivity.startClientOrder(SoOrderClientLanFragment.activityForBill(fragment), sale);
    }
}
