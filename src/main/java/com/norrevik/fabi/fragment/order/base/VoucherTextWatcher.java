/*
 * Feeds each edit of the voucher search text to DialogInputVoucherFragment.scheduleSearch, then
 * refreshes the setting button.
 */
package com.norrevik.fabi.fragment.order.base;

import android.text.Editable;
import android.text.TextWatcher;

public class VoucherTextWatcher implements TextWatcher {
    final DialogInputVoucherFragment fragment;

    public VoucherTextWatcher(DialogInputVoucherFragment dialogInputVoucherFragment) {
        this.fragment = dialogInputVoucherFragment;
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        // scheduleSearch gets a String snapshot of the text, and the button refresh runs on every
        // edit, including one that empties the field.
        DialogInputVoucherFragment.scheduleSearch(this.fragment, editable.toString());
        this.fragment.updateSettingButton();
    }
}
