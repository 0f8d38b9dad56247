/*
 * Invoice-info dialog for the export-VAT screen that submits the confirmed invoice through
 * ExportVATFragment.submitVat. The sale and mode fixed at construction pick the target. A given
 * sale is submitted directly. A null sale stands for the selected invoices, and then nothing is
 * submitted unless the fragment reports at least one selection.
 */
package com.norrevik.fabi.fragment.exportvat;

import android.content.Context;

import com.norrevik.fabi.dialog.InvoiceInfoDialog;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleVatInvoice;

public class ExportVATSaleDialog extends InvoiceInfoDialog {
    final ExportVATFragment fragment;
    final Sale sale;
    final int mode;

    public ExportVATSaleDialog(ExportVATFragment fragment, Context context, SaleVatInvoice invoice, Sale currentSale, Sale sale, int mode) {
        super(context, invoice, currentSale);
        this.fragment = fragment;
        this.sale = sale;
        this.mode = mode;
    }

    @Override
    public final void onInvoiceConfirmed(SaleVatInvoice invoiceVat) {
        if (this.sale != null) {
            this.fragment.submitVat(invoiceVat, this.sale, this.mode);
        } else if (fragment.hasSelectedInvoices()) {
            this.fragment.submitVat(invoiceVat, null, this.mode);
        }
    }
}
