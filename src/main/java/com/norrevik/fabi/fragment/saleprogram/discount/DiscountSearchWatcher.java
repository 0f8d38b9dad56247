/*
 * Filters DiscountFragment's discount list as the search text changes; only afterTextChanged does
 * anything.
 */
package com.norrevik.fabi.fragment.saleprogram.discount;

import android.text.Editable;
import android.text.TextWatcher;

public class DiscountSearchWatcher implements TextWatcher {

    final DiscountFragment fragment;

    public DiscountSearchWatcher(DiscountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().length() > 0) {
            DiscountFragment.getDiscountAdapter(fragment).createFilter().filter(s);
            DiscountFragment.getDiscountAdapter(fragment).notifyDataSetChanged();
        } else {
            fragment.reloadDiscounts();
        }
    }
}
