/*
 * Copies the free-text reason into the owning ReasonDialog on every edit, prefixed with the
 * localized another_reason string and ": ", so typing "late" gives "<another_reason>: late".
 */
package com.norrevik.fabi.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;

public class ReasonTextWatcher implements TextWatcher {
    final ReasonDialog owner;

    public ReasonTextWatcher(ReasonDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Only the after-change hook acts. An empty field still yields the prefix followed by ":
        // ".
        String str = App.getInstance().getStringRes(R.string.another_reason) + ": " + s.toString();
        ReasonDialog.setReasonText(owner, str);
    }
}
