/*
 * Passes the finished text of the watched field, as a plain string, to the fragment's
 * address-change handler after every edit; the before and during hooks do nothing.
 */
package com.norrevik.fabi.fragment.dialog;

import android.text.Editable;
import android.text.TextWatcher;

public class AhamoveSearchTextWatcher implements TextWatcher {
    final DialogLocationAhamoveFragment fragment;

    public AhamoveSearchTextWatcher(DialogLocationAhamoveFragment f) {
        this.fragment = f;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        DialogLocationAhamoveFragment.onAddressTextChanged(this.fragment, editable.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
