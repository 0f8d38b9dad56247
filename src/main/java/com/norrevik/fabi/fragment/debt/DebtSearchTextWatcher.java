/*
 * Relays search-box edits to DebtTransactionFragment, reporting the full text once each edit
 * finishes.
 */
package com.norrevik.fabi.fragment.debt;

import android.text.Editable;
import android.text.TextWatcher;

public class DebtSearchTextWatcher implements TextWatcher {

    final DebtTransactionFragment fragment;

    public DebtSearchTextWatcher(DebtTransactionFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Left empty so that only the finished text in afterTextChanged reaches the fragment.
     */
    @Override
    public final void beforeTextChanged(CharSequence sequence, int paramInt1, int paramInt2, int paramInt3)
    {
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        // Passes the whole current text rather than the changed span, so the fragment always
        // filters on the complete query, including an empty string after the box is cleared.
        fragment.onSearchTextChanged(editable.toString());
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int paramInt1, int paramInt2, int paramInt3)
    {
    }
}
