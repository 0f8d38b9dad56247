/*
 * Filters the discount payment list as the search text changes, acting only in afterTextChanged;
 * the other two callbacks are empty.
 */
package com.norrevik.fabi.fragment.saleprogram.discountpayment;

import android.text.Editable;
import android.text.TextWatcher;

public class DiscountSearchWatcher implements TextWatcher {
    final DiscountPaymentFragment fragment;

    public DiscountSearchWatcher(DiscountPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Non-empty text goes to the adapter's filter. Empty text, such as after clearSearch,
        // reloads the full list from the DAO instead.
        if (editable.toString().length() > 0) {
            DiscountPaymentFragment.getAdapter(fragment).createFilter().filter(editable);
            DiscountPaymentFragment.getAdapter(fragment).notifyDataSetChanged();
        } else {
            fragment.reloadDiscounts();
        }
    }
}
