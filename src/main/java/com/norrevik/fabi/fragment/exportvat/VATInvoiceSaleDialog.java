/*
 * Invoice-info dialog for the VAT invoice screen. On confirm it hands the edited invoice straight
 * to VATInvoiceFragment.submitVat, with no mode and no selection check, unlike
 * ExportVATSaleDialog.
 */
package com.norrevik.fabi.fragment.exportvat;

import android.content.Context;

import com.norrevik.fabi.dialog.InvoiceInfoDialog;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleVatInvoice;

public class VATInvoiceSaleDialog extends InvoiceInfoDialog {
    final VATInvoiceFragment fragment;

    public VATInvoiceSaleDialog(VATInvoiceFragment fragment, Context context, SaleVatInvoice saleInvoice, Sale currentSale) {
        super(context, saleInvoice, currentSale);
        this.fragment = fragment;
    }

    @Override
    public final void onInvoiceConfirmed(SaleVatInvoice dmSale) {
        this.fragment.submitVat(dmSale);
    }
}
