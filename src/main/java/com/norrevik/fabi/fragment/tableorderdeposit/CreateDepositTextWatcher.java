/*
 * Runs the fragment's search with the full current text after every edit of the watched field.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.text.Editable;
import android.text.TextWatcher;

public class CreateDepositTextWatcher implements TextWatcher {

    final CreateDepositManagementFragment fragment;

    public CreateDepositTextWatcher(CreateDepositManagementFragment f) {
        this.fragment = f;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The whole field content is passed each time, including an empty string when the field is
        // cleared.
        fragment.search(s.toString());
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // No implementation needed
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // No implementation needed
    }
}
