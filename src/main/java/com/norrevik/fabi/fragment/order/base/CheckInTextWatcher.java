/*
 * Text watcher that schedules a member search with the full current text after each edit, but only
 * while the store configuration has member finding enabled. The other two callbacks do nothing.
 */
package com.norrevik.fabi.fragment.order.base;

import android.text.Editable;
import android.text.TextWatcher;

public class CheckInTextWatcher implements TextWatcher {
    final DialogCheckInFragment fragment;

    public CheckInTextWatcher(DialogCheckInFragment fragment) {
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
        // The config is read on every change, so switching the setting takes effect at the next
        // edit.
        if (DialogCheckInFragment.getStoreConfig(fragment).isFindMember()) {
            fragment.scheduleSearch(s.toString());
        }
    }
}
