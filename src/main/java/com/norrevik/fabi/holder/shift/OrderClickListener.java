/*
 * Routes a click on an invoice row to one of two InvoiceHolder actions, chosen by the action code
 * given at construction, with the sale carried along.
 */
package com.norrevik.fabi.holder.shift;

import android.view.View;

import com.norrevik.fabi.model.sale.Sale;

public final class OrderClickListener implements View.OnClickListener {
    public final int action;
    public final InvoiceHolder holder;
    public final Sale sale;

    public OrderClickListener(InvoiceHolder holder, Sale sale, int action) {
        this.action = action;
        this.holder = holder;
        this.sale = sale;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 removes the invoice. Every other value, including negatives, selects it.
        switch(this.action) {
            case 0:
                InvoiceHolder.onInvoiceRemove(this.holder, this.sale);
                return;
            default:
                InvoiceHolder.onInvoiceSelected(this.holder, this.sale);
        }
    }
}
