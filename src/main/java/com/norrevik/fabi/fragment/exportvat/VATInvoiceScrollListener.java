/*
 * Loads the next page of VAT invoices when the list is scrolled to its last row.
 */
package com.norrevik.fabi.fragment.exportvat;

import androidx.recyclerview.widget.RecyclerView;

public class VATInvoiceScrollListener extends RecyclerView.OnScrollListener {
    final VATInvoiceFragment fragment;

    public VATInvoiceScrollListener(VATInvoiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int i, int i2) {
        super.onScrolled(recyclerView, i, i2);
        // Both the last row being visible and at least 20 held invoices are needed. With 12
        // invoices, reaching row 11 loads nothing. With 20, reaching row 19 increments the page
        // and calls loadInvoices.
        if (VATInvoiceFragment.getLayoutManager(this.fragment).findLastVisibleItemPosition() == VATInvoiceFragment.getInvoices(this.fragment).size() - 1 && VATInvoiceFragment.getInvoices(this.fragment).size() >= 20) {
            VATInvoiceFragment.incrementPage(this.fragment);
            this.fragment.loadInvoices();
        }
    }
}
