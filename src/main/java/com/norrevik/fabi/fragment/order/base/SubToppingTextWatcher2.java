/*
 * Passes the full text of the topping search box to onSearchTextChanged after each edit; the
 * before and during callbacks do nothing.
 */
package com.norrevik.fabi.fragment.order.base;

import android.text.Editable;
import android.text.TextWatcher;

public class SubToppingTextWatcher2 implements TextWatcher {
    final SubToppingNewFragment fragment;

    public SubToppingTextWatcher2(SubToppingNewFragment fragment) {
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
        // The whole current string is sent each time, not just the changed part.
        fragment.onSearchTextChanged(s.toString());
    }
}
