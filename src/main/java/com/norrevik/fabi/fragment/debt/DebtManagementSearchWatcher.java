/*
 * Forwards the search box text to the debt management fragment after each edit. Only
 * afterTextChanged acts, so the fragment gets the whole current text once per change rather than
 * the changed span.
 */
package com.norrevik.fabi.fragment.debt;

import android.text.Editable;
import android.text.TextWatcher;

public class DebtManagementSearchWatcher implements TextWatcher {
    final DebtManagementFragment fragment;

    public DebtManagementSearchWatcher(DebtManagementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // toString takes a snapshot, since the Editable keeps changing as the user types.
        DebtManagementFragment.onSearchTextChanged(fragment, s.toString());
    }
}
