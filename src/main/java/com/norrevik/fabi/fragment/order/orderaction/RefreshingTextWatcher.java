/*
 * Keeps the amount input of DialogAddDiscountPaymentFragment formatted: after every edit it asks
 * the fragment to reformat the field, and it unhooks itself for the length of that call.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.text.Editable;
import android.text.TextWatcher;

public class RefreshingTextWatcher implements TextWatcher {
    final DialogAddDiscountPaymentFragment fragment;

    public RefreshingTextWatcher(DialogAddDiscountPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Detached while formatting so the edit does not trigger this watcher again
        DialogAddDiscountPaymentFragment.getAmountInput(this.fragment).removeTextChangedListener(this);
        DialogAddDiscountPaymentFragment.formatAmountInput(this.fragment);
        // Reattaching here lets the next user edit reach the watcher; if formatAmountInput throws,
        // this line is skipped and the watcher stays detached.
        DialogAddDiscountPaymentFragment.getAmountInput(this.fragment).addTextChangedListener(this);
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }
}
