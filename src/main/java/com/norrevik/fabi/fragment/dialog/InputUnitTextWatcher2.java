/*
 * After each edit, parses the watched amount text and stores it, clamped to a fixed range, as the
 * discount of the fragment's sale line.
 */
package com.norrevik.fabi.fragment.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.norrevik.fabi.util.CurrencyFormat;

public class InputUnitTextWatcher2 implements TextWatcher {
    final DialogInputUnitFragment fragment;

    public InputUnitTextWatcher2(DialogInputUnitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Unused
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Unused
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The parsed value is kept within 0 to 9999 inclusive. For example, text that parses to
        // 12000 sets a discount of 9999, and a negative result sets 0.
        double value = CurrencyFormat.parsePlainAmount(s.toString());

        // Clamp between 0 and 9999
        if (value < 0.0) {
            value = 0.0;
        } else if (value > 9999.0) {
            value = 9999.0;
        }

        DialogInputUnitFragment.getSaleLine(fragment).setDiscount(value);

        DialogInputUnitFragment.getAmountEdit(fragment).removeTextChangedListener(this);
        DialogInputUnitFragment.getAmountEdit(fragment).addTextChangedListener(this);
    }
}
