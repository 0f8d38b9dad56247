/*
 * Invoice info dialog opened from the sale history detail; the invoice data the user confirms is
 * passed to the fragment to send as a VAT update.
 */
package com.norrevik.fabi.fragment.dialog;

import android.content.Context;

import com.norrevik.fabi.dialog.InvoiceInfoDialog;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleVatInvoice;

public class DialogHistorySaleSelectDialog extends InvoiceInfoDialog
{
    final DialogHistoryDetailWithLoadSaleFragment fragment;

    public DialogHistorySaleSelectDialog(DialogHistoryDetailWithLoadSaleFragment fragment, Context context, SaleVatInvoice saleVatInvoice, Sale sale)
    {
        super(context, saleVatInvoice, sale);
        this.fragment = fragment;
    }

    @Override
    public final void onInvoiceConfirmed(SaleVatInvoice saleVatInfo)
    {
        // The dialog is not dismissed here, so closing it after confirmation is left to the base
        // dialog or the fragment.
        DialogHistoryDetailWithLoadSaleFragment.sendVatUpdate(fragment, saleVatInfo);
    }
}
