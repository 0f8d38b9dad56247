/*
 * Forwards each edit of the search field to the method list adapter as its query.
 */
package com.norrevik.fabi.fragment.dialog;

import android.text.Editable;
import android.text.TextWatcher;

public class SelectMethodSearchWatcher implements TextWatcher {
    final DialogSelectMethodFragment fragment;

    public SelectMethodSearchWatcher(DialogSelectMethodFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // filter the list by the input
        if (DialogSelectMethodFragment.getAdapter(fragment) != null) {
            DialogSelectMethodFragment.getAdapter(fragment).setQuery(s == null ? "" : s.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
