/*
 * Forwards the whole transaction search text after every edit to
 * OrderHistoryFragment.onSearchChanged, which delays the actual reload until typing pauses.
 */
package com.norrevik.fabi.fragment.orderhistory;

import android.text.Editable;
import android.text.TextWatcher;

public class SearchTextWatcher implements TextWatcher {
    final OrderHistoryFragment fragment;

    public SearchTextWatcher(OrderHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // An emptied box is forwarded too, so clearing the text also reloads without the keyword.
        fragment.onSearchChanged(editable.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }
}
