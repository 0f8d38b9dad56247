/*
 * Invoice-info dialog for a sale, opened from an OrderMenuChoice. When the user confirms, the
 * confirmed SaleVatInvoice is stored on the session's current sale as extra sale data. The
 * payment-method selection is shown only after that.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.dialog.InvoiceInfoDialog;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleVatInvoice;

public class OrderSaleDialog2 extends InvoiceInfoDialog
{

    public OrderSaleDialog2(OrderMenuChoice orderfragment, Context context, SaleVatInvoice salevatinvoice, Sale sale)
    {
        super(context, salevatinvoice, sale);
        choice = orderfragment;
    }

    @Override
    public final void onInvoiceConfirmed(SaleVatInvoice salevatinvoice)
    {
        choice.saleSession.getSale().setExtraSale(salevatinvoice);
        OrderMenuChoice menu = choice;
        menu.showPaymentMethods();
    }

    final OrderMenuChoice choice;
}
