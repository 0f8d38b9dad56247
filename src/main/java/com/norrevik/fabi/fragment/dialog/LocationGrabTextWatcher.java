/*
 * Text watcher that passes the full text to the location dialog's scheduleSearch after each edit.
 * The before and during hooks are empty, so only the final text of an edit reaches the search.
 */
package com.norrevik.fabi.fragment.dialog;

import android.text.Editable;
import android.text.TextWatcher;

public class LocationGrabTextWatcher implements TextWatcher {
    final DialogLocationGrabFragment fragment;

    public LocationGrabTextWatcher(DialogLocationGrabFragment dialogLocationGrabFragment) {
        this.fragment = dialogLocationGrabFragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        DialogLocationGrabFragment.scheduleSearch(this.fragment, editable.toString());
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
