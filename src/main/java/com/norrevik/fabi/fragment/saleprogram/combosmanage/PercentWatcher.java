/*
 * Caps the VAT percentage field at 100 after each edit.
 */
package com.norrevik.fabi.fragment.saleprogram.combosmanage;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

public class PercentWatcher implements TextWatcher {
    final CreateComboManageFragment fragment;

    public PercentWatcher(CreateComboManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // Example: "150" parses above 100 and is replaced with "100"; that rewrite fires this
            // watcher again, but 100 is not above 100, so it stops. Empty text is skipped before
            // parsing.
            if (!TextUtils.isEmpty(s.toString()) && Double.parseDouble(s.toString()) > 100) {
                CreateComboManageFragment.getVatEdit(this.fragment).setText("100");
            }
        } catch (NumberFormatException e) {
            // Incomplete input such as "." is left as typed.
        }
    }
}
