/*
 * Live search for SwitchTableAndMergeOrderFragment: after every edit, the field's full text
 * becomes the search keyword and the table list is filtered again.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.text.Editable;
import android.text.TextWatcher;

public class SwitchTableSearchWatcher implements TextWatcher {
    final SwitchTableAndMergeOrderFragment fragment;

    public SwitchTableSearchWatcher(SwitchTableAndMergeOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        SwitchTableAndMergeOrderFragment.setSearchKeyword(this.fragment, editable.toString());
        // The keyword is set before filterTables is called.
        this.fragment.filterTables();
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }
}
