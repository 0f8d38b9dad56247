/*
 * Refreshes the price summary of the source price dialog as text is typed.
 */
package com.norrevik.fabi.fragment.menumanage.itemmanage;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

public class ItemPriceBySourceTextWatcher implements TextWatcher {

    final ItemPriceBySourceFragment fragment;

    public ItemPriceBySourceTextWatcher(ItemPriceBySourceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // An emptied field does not trigger an update, so the previous summary stays shown until a
        // non-empty value is entered.
        if (!TextUtils.isEmpty(s.toString())) {
            fragment.updatePriceSummary();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
