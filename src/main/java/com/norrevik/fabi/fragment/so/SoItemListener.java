/*
 * Handles item clicks on the local order grid. A tap opens the removal confirmation. A long press
 * moves the order into a new order screen and deletes its local record, unless a sale record
 * already exists for that id.
 */
package com.norrevik.fabi.fragment.so;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.OrderActivity;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.bussiness.payorder.BilledSaleGuard;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.ToastUtil;
import app.ui.sale.ItemListener;
import bill.BillRecord;

public class SoItemListener implements ItemListener {

    final SoOrderFragment fragment;

    public SoItemListener(SoOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(BillRecord item) {
        SoOrderFragment.showCartDialog(fragment, item);
    }

    @Override
    public final void onItemLongClick(final BillRecord item) {
        // If a sale record already exists for this id, the order is not reopened: its local record
        // is deleted, the event is logged with the id, and a toast tells the user it was already
        // billed.
        if (BilledSaleGuard.hasSaleRecord(item.getId())) {
            SoOrderFragment.getOrderDao(fragment).deleteById(item.getId());
            AnalyticsLogger.logEventWithTranAndReason("POS_SO_CARD_BILL", item.getId(), "so_tab_billed");
            ToastUtil.showToastResId(R.string.so_order_already_billed);
            return;
        }
        // The Sale is read from the record before the record is removed from the store.
        Sale sale = item.getSale();
        OrderActivity.startNewOrder(SoOrderFragment.activityForBill(fragment), sale);
        // The order screen is started before the local record is deleted.
        SoOrderFragment.getOrderDao(fragment).deleteById(item.getId());
    }
}
