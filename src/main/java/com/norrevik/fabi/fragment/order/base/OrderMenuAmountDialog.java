/*
 * VAT input dialog for the order menu: it writes an extra VAT rate into the sale, recalculates and
 * refreshes the totals, and reopens the keyboard on the e-voucher layout through a
 * DelayedOrderTask posted 100 ms after dismissing.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.dialog.VatInputDialog;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.CurrencyFormat;

public class OrderMenuAmountDialog extends VatInputDialog {

    final OrderMenuChoice host;

    public OrderMenuAmountDialog(OrderMenuChoice host, Context context, Sale sale) {
        super(context, sale);
        this.host = host;
    }

    @Override
    public final void onMoreSettings(String text) {
        // The parsed value is divided by 100, so a parsed 10 is stored as 0.1; recalculating
        // before refreshTotals lets the displayed totals include it.
        host.saleSession.getSale().setVatExtra(CurrencyFormat.parseCurrencyAmount(text) / 100.0);
        host.saleSession.getSale().recalculateAll();
        host.refreshTotals();
        dismiss();
        host.handler.postDelayed(new DelayedOrderTask(this, 1), 100L);
    }

    @Override
    public final void onConfirm() {
        dismiss();
        host.handler.postDelayed(new DelayedOrderTask(this, 0), 100L);
    }
}
