/*
 * Text watcher that passes each change in a search field to a ToppingNewFragment for a scheduled
 * search.
 */
package com.norrevik.fabi.fragment.order.base;

import android.text.Editable;
import android.text.TextWatcher;

public class SearchTextWatcher implements TextWatcher {
    final ToppingNewFragment fragment;

    public SearchTextWatcher(ToppingNewFragment toppingNewFragment) {
        this.fragment = toppingNewFragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Only the edited text is used. The whole current string is passed on every change,
        // including an empty one after clearing.
        fragment.scheduleSearch(editable.toString());
    }
}
