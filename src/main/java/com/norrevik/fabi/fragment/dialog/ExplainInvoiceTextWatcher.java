/*
 * Live search for the invoice-difference dialog: each edit re-filters the fragment's invoice list
 * using the field's full current text, so an emptied field passes an empty string.
 */
package com.norrevik.fabi.fragment.dialog;

import android.text.Editable;
import android.text.TextWatcher;

public class ExplainInvoiceTextWatcher implements TextWatcher {
    final DialogExplainInvoiceDiffFragment fragment;

    public ExplainInvoiceTextWatcher(DialogExplainInvoiceDiffFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Unused
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.filterInvoices(s.toString());
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Unused
    }
}
