/*
 * Sends the search box text to SubToppingFragment.onSearchChanged after every edit, using only
 * afterTextChanged.
 */
package com.norrevik.fabi.fragment.order.base;

import android.text.Editable;
import android.text.TextWatcher;

public class SubToppingTextWatcher implements TextWatcher {
    final SubToppingFragment fragment;

    public SubToppingTextWatcher(SubToppingFragment subToppingFragment) {
        this.fragment = subToppingFragment;
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        // The Editable is turned into a String, so the fragment gets a snapshot that later edits
        // will not change.
        this.fragment.onSearchChanged(editable.toString());
    }
}
