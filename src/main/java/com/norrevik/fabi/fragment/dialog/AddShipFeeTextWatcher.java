/*
 * Text watcher that asks the add-ship-fee dialog to refresh its price error after every edit of
 * the watched field. The before and during hooks do nothing, so the check runs once per edit, on
 * the final text.
 */
package com.norrevik.fabi.fragment.dialog;

import android.text.Editable;
import android.text.TextWatcher;

public class AddShipFeeTextWatcher implements TextWatcher {
    final DialogAddShipFeeFragment fragment;

    public AddShipFeeTextWatcher(DialogAddShipFeeFragment dialogAddShipFeeFragment) {
        this.fragment = dialogAddShipFeeFragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        this.fragment.showPriceError();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
