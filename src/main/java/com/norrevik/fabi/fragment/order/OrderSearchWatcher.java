/*
 * A text watcher that runs the fragment's item search with the whole field text after each edit;
 * the other two hooks do nothing.
 */
package com.norrevik.fabi.fragment.order;

import android.text.Editable;
import android.text.TextWatcher;

public class OrderSearchWatcher implements TextWatcher {
    final OrderPosminiFragment fragment;

    public OrderSearchWatcher(OrderPosminiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every edit searches again, so clearing the field searches with an empty string.
        fragment.searchItems(editable.toString());
    }
}
