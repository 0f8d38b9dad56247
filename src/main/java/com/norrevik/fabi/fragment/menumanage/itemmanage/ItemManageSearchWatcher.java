/*
 * Passes the full search text to the fragment after each edit so it can schedule a search.
 */
package com.norrevik.fabi.fragment.menumanage.itemmanage;

import android.text.Editable;
import android.text.TextWatcher;

public class ItemManageSearchWatcher implements TextWatcher {

    final ItemManageFragment fragment;

    public ItemManageSearchWatcher(ItemManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Runs on every change, including when the field is cleared, so an empty string is
        // forwarded too.
        fragment.scheduleSearch(editable.toString());
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
