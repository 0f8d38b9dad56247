/*
 * Invoice-details dialog for the multi-method payment screen. Confirming stores the entered VAT
 * invoice as the extra sale on that screen's sale.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.content.Context;

import com.norrevik.fabi.dialog.InvoiceInfoDialog;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleVatInvoice;

public class MultiItemDialog extends InvoiceInfoDialog {

    final DialogChoseMutilPaymentMethodFragment multiFragment;

    public MultiItemDialog(DialogChoseMutilPaymentMethodFragment multiFragment, Context context, SaleVatInvoice itemVatInvoices, Sale sale) {
        super(context, itemVatInvoices, sale);
        this.multiFragment = multiFragment;
    }

    @Override
    public final void onInvoiceConfirmed(SaleVatInvoice saleVatInvoice) {
        // Only the sale object is updated; no views on the parent screen are refreshed here.
        DialogChoseMutilPaymentMethodFragment.getSale(multiFragment).setExtraSale(saleVatInvoice);
    }
}
