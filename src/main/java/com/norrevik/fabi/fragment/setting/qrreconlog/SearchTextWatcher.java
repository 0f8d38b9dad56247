/*
 * Keeps the log search in step with its text field. On each change it shows the clear button only
 * while the field holds text. It looks up the fragment's clear button on each change and skips it
 * when null.
 */
package com.norrevik.fabi.fragment.setting.qrreconlog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class SearchTextWatcher implements TextWatcher {
    final QrReconLogFragment fragment;

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public SearchTextWatcher(QrReconLogFragment qrReconLogFragment) {
        this.fragment = qrReconLogFragment;
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (QrReconLogFragment.getCloseButton(this.fragment) != null) {
            // The clear button is VISIBLE only while there is text, otherwise GONE.
            QrReconLogFragment.getCloseButton(this.fragment).setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable s) {
        // Filtering runs once per edit, after the new text is in place, so filterList reads the
        // updated query.
        fragment.filterList();
    }
}
