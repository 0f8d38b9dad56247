/*
 * Keeps the item picker's list in step with its search box once each edit is complete, and shows
 * the clear button only while there is text.
 */
package com.norrevik.fabi.fragment.saleprogram.combosmanage;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class AddItemSearchWatcher implements TextWatcher {
    final AddItemInComboFragment fragment;

    public AddItemSearchWatcher(AddItemInComboFragment fragment) {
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
        if (s.toString().length() > 0) {
            AddItemInComboFragment.getClearButton(this.fragment).setVisibility(View.VISIBLE);
            // Filters the picker's adapter by the typed text, then notifies it so the list
            // redraws.
            AddItemInComboFragment.getChoiceAdapter(this.fragment).createFilter().filter(s);
            AddItemInComboFragment.getChoiceAdapter(this.fragment).notifyDataSetChanged();
        } else {
            AddItemInComboFragment.getClearButton(this.fragment).setVisibility(View.GONE);
            // Empty text hides the clear button and reloads the full list of available items
            // instead of filtering by nothing.
            this.fragment.refreshAvailableItems();
        }

    }
}
