/*
 * Keeps the item picker's list in step with its search field after each edit. Non-empty text shows
 * the clear button and runs the choice adapter's filter on it. An emptied field hides the button
 * and has the fragment refresh its available items instead of filtering on empty text.
 */
package com.norrevik.fabi.fragment.menumanage.categoriesmanage;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class CateApplyToItemTextWatcher implements TextWatcher {

    final CateApplyToItemFragment fragment;

    public CateApplyToItemTextWatcher(CateApplyToItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void afterTextChanged(Editable s) {
        if (s.toString().length() > 0) {
            CateApplyToItemFragment.getClearButton(fragment).setVisibility(View.VISIBLE);
            CateApplyToItemFragment.getChoiceAdapter(fragment).createFilter().filter(s);
            CateApplyToItemFragment.getChoiceAdapter(fragment).notifyDataSetChanged();
        } else {
            CateApplyToItemFragment.getClearButton(fragment).setVisibility(View.GONE);
            fragment.refreshAvailableItems();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
