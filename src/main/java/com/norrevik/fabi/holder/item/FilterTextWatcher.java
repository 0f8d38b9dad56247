/*
 * After each edit, parses the text with CurrencyFormat.parseCurrencyAmount and stores it as the
 * quantity of the item returned by ItemCountHolder.getItem.
 */
package com.norrevik.fabi.holder.item;

import android.text.Editable;
import android.text.TextWatcher;

import com.norrevik.fabi.util.CurrencyFormat;

public class FilterTextWatcher implements TextWatcher {
    final ItemCountHolder holder;

    public FilterTextWatcher(ItemCountHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String filterText = s.toString();

        // Empty text leaves the previous quantity untouched, so clearing the field does not set it
        // to zero.
        if (filterText.length() > 0) {
            double value = CurrencyFormat.parseCurrencyAmount(filterText);

            ItemCountHolder.getItem(holder).setQuantity(value);
        }

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
