/*
 * Feeds the topping search: after each edit the full current text is passed to the fragment's
 * scheduleSearch, while the before-change and on-change hooks do nothing.
 */
package com.norrevik.fabi.fragment.order.base;

import android.text.Editable;
import android.text.TextWatcher;

public class ToppingTextWatcher implements TextWatcher {

    final ToppingFragment host;

    public ToppingTextWatcher(ToppingFragment host) {
        this.host = host;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        host.scheduleSearch(s.toString());
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
