/*
 * Marks the create-printer form as changed after any text edit of a field it watches, by calling
 * CreatePrinterFragment.markDirty. The before and on-change callbacks are empty.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.text.Editable;
import android.text.TextWatcher;

public class PrinterTextWatcher implements TextWatcher {
    final CreatePrinterFragment fragment;

    public PrinterTextWatcher(CreatePrinterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable sequence) {        CreatePrinterFragment.markDirty(this.fragment);
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int alteration, int end) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }
}
