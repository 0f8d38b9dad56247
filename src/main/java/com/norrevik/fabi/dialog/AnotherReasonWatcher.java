/*
 * Rebuilds an edit-sale dialog's reason after every edit of a free-text field, prefixing the typed
 * text with the localized "another reason" label.
 */
package com.norrevik.fabi.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;

public class AnotherReasonWatcher implements TextWatcher {
    final EditSaleDialog owner;

    public AnotherReasonWatcher(EditSaleDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Runs on every change, so clearing the field still sets a reason: the label followed by
        // ": " and nothing after it.
        String anotherReason = App.getInstance().getStringRes(R.string.another_reason) + ": " + s;
        EditSaleDialog.setReason(this.owner, anotherReason);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
