/*
 * Filters the combo list by the search text once each edit is complete.
 */
package com.norrevik.fabi.fragment.saleprogram.combosmanage;

import android.text.Editable;
import android.text.TextWatcher;

public class CombosSearchWatcher implements TextWatcher {
    final CombosManageFragment fragment;

    public CombosSearchWatcher(CombosManageFragment fragment) {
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
        // Non-empty text filters the combo adapter and notifies it; empty text reloads all combos
        // rather than filtering by nothing.
        if (s.toString().length() > 0) {
            CombosManageFragment.getComboAdapter(this.fragment).createFilter().filter(s);
            CombosManageFragment.getComboAdapter(this.fragment).notifyDataSetChanged();
        } else {
            this.fragment.reloadCombos();
        }
    }
}
