/*
 * Filters the profession list live as the search box changes, through the adapter's
 * ProfessionFilter; the before and after callbacks do nothing.
 */
package com.norrevik.fabi.fragment.cashmanagerment;

import android.text.Editable;
import android.text.TextWatcher;

import com.norrevik.fabi.adapter.syberel.ProfessionListAdapter;

public class ProfessionSearchWatcher implements TextWatcher {

    final SelectProfessionFragment fragment;

    public ProfessionSearchWatcher(SelectProfessionFragment selectProfessionFragment) {
        this.fragment = selectProfessionFragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // While the fragment has no adapter yet, keystrokes are simply ignored.
        if (SelectProfessionFragment.getAdapter(fragment) != null) {
            ProfessionListAdapter adapter = SelectProfessionFragment.getAdapter(fragment);
            // A fresh filter is created on every change and given the whole current text, not just
            // the changed span.
            adapter.new ProfessionFilter().filter(charSequence);
        }
    }
}
