/*
 * A TextWatcher that leaves the fragment unchanged. afterTextChanged converts the text to a String
 * and discards the result, and the other two callbacks have empty bodies.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.text.Editable;
import android.text.TextWatcher;

public class EmptyTextWatcher implements TextWatcher {
    final CreatePrinterFragment fragment;

    public EmptyTextWatcher(CreatePrinterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        editable.toString();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int alteration, int end) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
