/*
 * Mirrors the text of a watched input into the fragment's description view after each edit; only
 * afterTextChanged does any work, and the other two callbacks are empty.
 */
package com.norrevik.fabi.fragment.renewlicense;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

public class RenewlicenseTextWatcher implements TextWatcher {
    final RenewlicenseFragment fragment;

    public RenewlicenseTextWatcher(RenewlicenseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editableText) {
        // An empty input writes an empty string, so the description clears as soon as the input is
        // cleared.
        if (!TextUtils.isEmpty(editableText.toString())) {
            RenewlicenseFragment.getDescView(fragment).setText(editableText.toString());
        } else {
            RenewlicenseFragment.getDescView(fragment).setText("");
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
