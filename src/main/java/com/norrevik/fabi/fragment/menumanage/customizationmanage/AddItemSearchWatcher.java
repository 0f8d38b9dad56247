package com.norrevik.fabi.fragment.menumanage.customizationmanage;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class AddItemSearchWatcher implements TextWatcher {
    final AddItemFragment fragment;

    public AddItemSearchWatcher(AddItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Non-empty text filters the choice adapter and shows the clear button.
        // Empty text reloads the items from scratch rather than undoing the filter.
        if (s.toString().length() > 0) {
            AddItemFragment.getClearButton(this.fragment).setVisibility(View.VISIBLE);
            AddItemFragment.getChoiceAdapter(this.fragment).createFilter().filter(s);
            AddItemFragment.getChoiceAdapter(this.fragment).notifyDataSetChanged();
            return;
        }
        AddItemFragment.getClearButton(this.fragment).setVisibility(View.GONE);
        this.fragment.refreshItems();
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
