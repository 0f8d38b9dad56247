/*
 * Sends the full search text to the fragment after each edit and leaves the before and during
 * callbacks empty.
 */
package com.norrevik.fabi.fragment.foodbook;

import android.text.Editable;
import android.text.TextWatcher;

public class FoodbookSearchWatcher implements TextWatcher {
    final FoodbookFragment fragment;

    public FoodbookSearchWatcher(FoodbookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // afterTextChanged sees the finished text, so the fragment gets the whole current string
        // on each change, including an empty string after the field is cleared.
        fragment.onSearchTextChanged(s.toString());
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
