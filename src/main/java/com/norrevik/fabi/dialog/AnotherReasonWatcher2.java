/*
 * Text watcher that keeps a RefundReasonDialog's reason in step with its free-text field.
 */
package com.norrevik.fabi.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;

public class AnotherReasonWatcher2 implements TextWatcher {
    final RefundReasonDialog owner;

    public AnotherReasonWatcher2(RefundReasonDialog refundReasonDialog) {
        this.owner = refundReasonDialog;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The reason is rebuilt from the whole text on each edit, so typing "ab" gives label + ":
        // ab", and an emptied field leaves label + ": ".
        RefundReasonDialog.setReason(owner, App.getInstance().getStringRes(R.string.another_reason) + ": " + s.toString());
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
