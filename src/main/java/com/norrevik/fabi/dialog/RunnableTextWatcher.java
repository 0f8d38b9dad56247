/*
 * Wraps a Runnable as a TextWatcher that runs it after each text change. The before and during
 * hooks do nothing and are final.
 */
package com.norrevik.fabi.dialog;

import android.text.Editable;
import android.text.TextWatcher;

public class RunnableTextWatcher implements TextWatcher {
    final Runnable action;

    public RunnableTextWatcher(Runnable action) {
        this.action = action;
    }


    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int count, int before) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Runs for every edit, including text set by code through setText.
        action.run();
    }

}
