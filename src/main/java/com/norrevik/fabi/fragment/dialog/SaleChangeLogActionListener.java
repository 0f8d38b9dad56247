/*
 * Opens detail or reprint dialogs for entries of the sale change log, using the activity held by
 * DialogSaleChangeLogFragment. Selecting a line item builds a Sale copy from the entry's change
 * data and opens the reprint dialog for that detail. Viewing an entry takes one of three paths. A
 * sale change opens the reprint dialog for the whole change data, with no detail. A reprint entry
 * opens the sale-detail dialog on the current sale, and any other entry opens it on the change
 * data.
 */
package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.fragment.debt.MultiCallbackHandler;
import com.norrevik.fabi.holder.order.OrderSummaryListener;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleChangeLog;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.util.SaleDialogs;

public class SaleChangeLogActionListener implements OrderSummaryListener {
    final DialogSaleChangeLogFragment fragment;

    public SaleChangeLogActionListener(DialogSaleChangeLogFragment f) {
        this.fragment = f;
    }

    @Override
    public void onItemSelected(SaleChangeLog changeLog, SaleDetail2 detail) {
        // A copy is passed here, while onViewDetail passes the change data itself.
        Sale sale = Sale.copy(changeLog.getChangeData());
        SaleDialogs.showReprintDialog(this.fragment.activity, sale, detail);
    }

    @Override
    public void onViewDetail(SaleChangeLog changeLog) {
        if (changeLog.isSaleChange()) {
            SaleDialogs.showReprintDialog(
                    this.fragment.activity,
                    changeLog.getChangeData(),
                    null);
            // The early return makes isSaleChange take precedence over isReprint.
            return;
        }

        if (changeLog.isReprint()) {
            Sale sale = changeLog.getSaleCurrent();
            // Both sale-detail paths hide the edit button for split-VAT or reprint-bill entries
            // and use a MultiCallbackHandler with code 7, tagged with the log fragment's class
            // name.
            boolean hideEditButton = changeLog.isSplitTwoVatOrReprintBill();

            DialogSaleDetailFragment
                    .newInstanceWithPrint(sale, new MultiCallbackHandler(7), hideEditButton)
                    .show(
                            this.fragment.activity.getSupportFragmentManager(),
                            DialogSaleChangeLogFragment.className);

        } else {
            Sale sale = changeLog.getChangeData();
            boolean hideEditButton = changeLog.isSplitTwoVatOrReprintBill();

            DialogSaleDetailFragment
                    .newInstanceWithPrint(sale, new MultiCallbackHandler(7), hideEditButton)
                    .show(
                            this.fragment.activity.getSupportFragmentManager(),
                            DialogSaleChangeLogFragment.className);
        }
    }
}
