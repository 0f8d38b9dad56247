/*
 * Caps the percentage in the fragment's VAT field at 100 after each edit. Empty text and text that
 * is not a valid double, such as a lone ".", are left alone. For example, 150 becomes "100", while
 * 100 or any smaller value, negatives included, is kept.
 */
package com.norrevik.fabi.fragment.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

public class PercentLimitWatcher implements TextWatcher {
    final DialogAddCustomeSaleFragment fragment;

    public PercentLimitWatcher(DialogAddCustomeSaleFragment f) {
        this.fragment = f;
    }

    @Override
    public void afterTextChanged(Editable text) {
        if (!TextUtils.isEmpty(text.toString())) {
            double percent;
            try {
                percent = Double.parseDouble(text.toString());
            } catch (NumberFormatException e) {
                // incomplete input such as "."
                return;
            }
            if (percent > 100.0) {
                DialogAddCustomeSaleFragment.getVatInput(this.fragment).setText("100");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
