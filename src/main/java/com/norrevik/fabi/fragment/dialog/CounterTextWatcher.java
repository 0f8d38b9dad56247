/*
 * Keeps the people-count dialog's total current by calling refreshTotal after every edit in a
 * watched field; the before and during hooks do nothing.
 */
package com.norrevik.fabi.fragment.dialog;

import android.text.Editable;
import android.text.TextWatcher;

public class CounterTextWatcher implements TextWatcher {

    final PeopleCountDetailDialog counter;

    public CounterTextWatcher(PeopleCountDetailDialog counter) {
        this.counter = counter;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        this.counter.refreshTotal();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
