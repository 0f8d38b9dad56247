package com.norrevik.fabi.fragment.menumanage.customizationmanage;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class CusApplySearchWatcher implements TextWatcher {
    final CusApplyToItemFragment fragment;

    public CusApplySearchWatcher(CusApplyToItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Non-empty text filters the choice list and shows the clear button.
        // Empty text reloads from the database, which also reapplies the exclusion of selected
        // items.
        if (s.toString().length() > 0) {
            CusApplyToItemFragment.getClearButton(this.fragment).setVisibility(View.VISIBLE);
            CusApplyToItemFragment.getChoiceAdapter(this.fragment).createFilter().filter(s);
            CusApplyToItemFragment.getChoiceAdapter(this.fragment).notifyDataSetChanged();
            return;
        }
        CusApplyToItemFragment.getClearButton(this.fragment).setVisibility(View.GONE);
        this.fragment.loadAvailableItems();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
