/*
 * Reformats the voucher amount field after each edit by calling
 * DialogInputVoucherFragment.onAmountChanged on the fragment.
 */
package com.norrevik.fabi.fragment.order.base;

import android.text.Editable;
import android.text.TextWatcher;

public class VoucherFormatWatcher implements TextWatcher {
    final DialogInputVoucherFragment fragment;

    public VoucherFormatWatcher(DialogInputVoucherFragment dialogInputVoucherFragment) {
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
        // Detach while reformatting so the edit does not retrigger this watcher
        DialogInputVoucherFragment.getAmountEdit(this.fragment).removeTextChangedListener(this);
        // Reattaching afterwards keeps later user edits watched; if onAmountChanged throws, the
        // watcher stays detached.
        DialogInputVoucherFragment.onAmountChanged(this.fragment);
        DialogInputVoucherFragment.getAmountEdit(this.fragment).addTextChangedListener(this);
    }
}
