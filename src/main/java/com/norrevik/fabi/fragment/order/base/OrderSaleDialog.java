/*
 * Invoice-details dialog for an order screen; the confirmed VAT invoice is stored on the current
 * sale as its extra sale data, and no recalculation or dismissal happens here.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.dialog.InvoiceInfoDialog;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleVatInvoice;

public class OrderSaleDialog extends InvoiceInfoDialog {

    final BaseOrderAllNew host;

    public OrderSaleDialog(BaseOrderAllNew host, Context context, SaleVatInvoice invoice, Sale sale) {
        super(context, invoice, sale);
        this.host = host;
    }

    @Override
    public final void onInvoiceConfirmed(SaleVatInvoice invoice) {
        host.saleSession.getSale().setExtraSale(invoice);
    }
}
