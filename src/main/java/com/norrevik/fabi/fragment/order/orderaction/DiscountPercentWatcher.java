/*
 * After each edit, parses the watched text as a plain amount, clamps it and writes it as the
 * secondary quantity of the fragment's sale. The two earlier-phase text callbacks are empty.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.text.Editable;
import android.text.TextWatcher;

import com.norrevik.fabi.util.CurrencyFormat;

public class DiscountPercentWatcher implements TextWatcher {
    final DialogEditSaleDetailFragment fragment;

    public DiscountPercentWatcher(DialogEditSaleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        double parsePlainAmount = CurrencyFormat.parsePlainAmount(editable.toString());
        // Clamp the entered value to 0..9999
        double d = 0.0d;
        // Worked cases: 150 passes both checks and is kept, -0.5 becomes 0, and 10000 becomes
        // 9999.
        if (!(parsePlainAmount < 0.0d)) {
            d = 9999.0d;
            if (!(parsePlainAmount > 9999.0d)) {
                d = parsePlainAmount;
            }
        }
        // Only the secondary quantity is set here; the primary quantity keeps its value.
        DialogEditSaleDetailFragment.getSale(this.fragment).setQuantitySecondary(d);
        DialogEditSaleDetailFragment.getQuantityInput2(this.fragment).removeTextChangedListener(this);
        DialogEditSaleDetailFragment.getQuantityInput2(this.fragment).addTextChangedListener(this);
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }
}
