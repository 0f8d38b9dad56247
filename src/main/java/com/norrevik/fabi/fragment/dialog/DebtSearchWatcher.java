/*
 * Hands the finished text of the search field to the check-in debt fragment's scheduleSearch after
 * every edit; the other two watcher hooks are empty.
 */
package com.norrevik.fabi.fragment.dialog;

import android.text.Editable;
import android.text.TextWatcher;

public class DebtSearchWatcher implements TextWatcher {
    final DialogCheckInDebtFragment fragment;

    public DebtSearchWatcher(DialogCheckInDebtFragment f) {
        this.fragment = f;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        this.fragment.scheduleSearch(editable.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
