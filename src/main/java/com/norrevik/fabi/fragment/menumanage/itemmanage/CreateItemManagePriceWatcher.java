/*
 * Caps a typed amount at 100 by rewriting the fragment's VAT field.
 */
package com.norrevik.fabi.fragment.menumanage.itemmanage;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.norrevik.fabi.util.CurrencyFormat;

public class CreateItemManagePriceWatcher implements TextWatcher {

    final CreateItemManageFragment fragment;

    public CreateItemManagePriceWatcher(CreateItemManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Empty text is skipped before parsing. Any parsed value above 100, such as 150, is
        // replaced by the text 100, and exactly 100 is left alone, so rewriting that field does
        // not loop.
        if (!TextUtils.isEmpty(s.toString()) && CurrencyFormat.parseCurrencyAmount(s.toString()) > 100) {
            CreateItemManageFragment.getVatField(fragment).setText("100");
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
