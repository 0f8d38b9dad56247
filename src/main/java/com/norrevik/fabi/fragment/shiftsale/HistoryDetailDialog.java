/*
 * An invoice-info dialog opened from a HistoryDetaillFragment with a sale and its VAT invoice
 * data. When the user confirms, the resulting SaleVatInvoice goes to
 * HistoryDetaillFragment.updateVatInvoice. The dialog does not dismiss itself in this handler.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.content.Context;

import com.norrevik.fabi.dialog.InvoiceInfoDialog;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleVatInvoice;

public class HistoryDetailDialog extends InvoiceInfoDialog {
    final HistoryDetaillFragment fragment;

    public HistoryDetailDialog(HistoryDetaillFragment fragment1, Context context, SaleVatInvoice data, Sale sale) {
        super(context, data, sale);
        fragment = fragment1;
    }

    @Override
    public final void onInvoiceConfirmed(SaleVatInvoice invoice) {
        HistoryDetaillFragment.updateVatInvoice(fragment, invoice);
    }
}
