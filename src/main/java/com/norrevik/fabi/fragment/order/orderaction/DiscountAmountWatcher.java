/*
 * After each edit, parses the watched text as a plain amount, clamps it and stores it as the
 * quantity of the sale held by DialogEditSaleDetailFragment. The beforeTextChanged and
 * onTextChanged callbacks are empty, so only the finished text of an edit is read.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.text.Editable;
import android.text.TextWatcher;

import com.norrevik.fabi.util.CurrencyFormat;

public class DiscountAmountWatcher implements TextWatcher {
    final DialogEditSaleDetailFragment fragment;

    public DiscountAmountWatcher(DialogEditSaleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        double parsePlainAmount = CurrencyFormat.parsePlainAmount(editable.toString());
        // Clamp the entered value to 0..9999
        double d = 0.0d;
        // A value that is not below zero goes on to the upper check: -2 stays at 0, 12000 becomes
        // 9999, and 3.5 is kept as 3.5.
        if (!(parsePlainAmount < 0.0d)) {
            d = 9999.0d;
            if (!(parsePlainAmount > 9999.0d)) {
                d = parsePlainAmount;
            }
        }
        DialogEditSaleDetailFragment.getSale(this.fragment).setQuantity(d);
        DialogEditSaleDetailFragment.getQuantityEdit(this.fragment).removeTextChangedListener(this);
        DialogEditSaleDetailFragment.getQuantityEdit(this.fragment).addTextChangedListener(this);
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }
}
