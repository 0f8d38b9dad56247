/*
 * Normalizes the discount value field of DialogEditSaleDetailFragment after every edit. The two
 * earlier-phase text callbacks are empty.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.text.Editable;
import android.text.TextWatcher;

public class SaleDetailTextWatcher implements TextWatcher {
    final DialogEditSaleDetailFragment fragment;

    public SaleDetailTextWatcher(DialogEditSaleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Detached while formatting so the edit does not trigger this watcher again
        DialogEditSaleDetailFragment.getDiscountValueInput(this.fragment).removeTextChangedListener(this);
        DialogEditSaleDetailFragment.normalizeDiscountInput(this.fragment);
        // Reattaching only after normalizeDiscountInput returns means only later edits reach this
        // watcher; an exception there would leave it detached.
        DialogEditSaleDetailFragment.getDiscountValueInput(this.fragment).addTextChangedListener(this);
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }
}
