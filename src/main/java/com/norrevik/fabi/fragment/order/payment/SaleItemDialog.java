/*
 * Invoice-details dialog for a payment screen. Confirming stores the VAT invoice as the extra sale
 * on that screen's order.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.content.Context;

import com.norrevik.fabi.dialog.InvoiceInfoDialog;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleVatInvoice;

public class SaleItemDialog extends InvoiceInfoDialog {
    final BaseChoosePayment payment;

    public SaleItemDialog(BaseChoosePayment payment, Context context, SaleVatInvoice itemVatInvoices, Sale item) {
        super(context, itemVatInvoices, item);
        this.payment = payment;
    }

    @Override
    public final void onInvoiceConfirmed(SaleVatInvoice saleVatInvoice) {
        // The invoice is set on payment.order itself, whereas MultiItemDialog sets it on the multi
        // screen's sale.
        payment.order.setExtraSale(saleVatInvoice);
    }
}
