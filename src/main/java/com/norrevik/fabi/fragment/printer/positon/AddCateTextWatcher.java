/*
 * Drives the add-category search box: after each edit it toggles the clear button and either
 * restores the full choice list or filters the choice adapter by the typed text.
 */
package com.norrevik.fabi.fragment.printer.positon;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class AddCateTextWatcher implements TextWatcher {
    final AddCateFragment fragment;

    public AddCateTextWatcher(AddCateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // An empty box hides the clear button and calls refreshChoices instead of filtering;
        // typing "ab" shows the button and filters on "ab".
        if (editable.toString().length() <= 0) {
            AddCateFragment.getClearButton(this.fragment).setVisibility(View.GONE);
            this.fragment.refreshChoices();
            return;
        }
        AddCateFragment.getClearButton(this.fragment).setVisibility(View.VISIBLE);
        AddCateFragment.getChoiceAdapter(this.fragment).getFilter().filter(editable);
        AddCateFragment.getChoiceAdapter(this.fragment).notifyDataSetChanged();
    }
}
