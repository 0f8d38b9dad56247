/*
 * Filters the promotion list as the user types. Only afterTextChanged does anything: non-empty
 * text runs a filter from the fragment's adapter and refreshes the list, and empty text makes the
 * fragment reload its full promotion list.
 */
package com.norrevik.fabi.fragment.saleprogram.promotion;

import android.text.Editable;
import android.text.TextWatcher;

public class PromotionSearchWatcher implements TextWatcher {
    final PromotionFragment fragment;

    public PromotionSearchWatcher(PromotionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Clearing the box goes through reloadPromotions and not through a filter call, so an
        // emptied query brings back the reloaded list.
        if (s.toString().length() > 0) {
            PromotionFragment.getAdapter(this.fragment).createFilter().filter(s);
            PromotionFragment.getAdapter(this.fragment).notifyDataSetChanged();
        } else {
            this.fragment.reloadPromotions();
        }

    }
}
