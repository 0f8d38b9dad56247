/*
 * Filters the item picker's choices as the user types. A non-empty query shows the clear icon and
 * filters the choice adapter. An empty query hides the icon and has the fragment reload the full
 * list of available items.
 */
package com.norrevik.fabi.fragment.area.manage.table;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class SearchWatcher implements TextWatcher {
    final ItemApplyToTableFragment fragment;

    public SearchWatcher(ItemApplyToTableFragment fragment) {
        super();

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
        String value = s.toString();

        // Runs after every edit, so each keystroke filters again with the whole current query.
        if (value.length() > 0) {
            ItemApplyToTableFragment.getClearIcon(fragment).setVisibility(View.VISIBLE);
            ItemApplyToTableFragment.getChoiceAdapter(fragment).createFilter().filter(s);
            ItemApplyToTableFragment.getChoiceAdapter(fragment).notifyDataSetChanged();
        } else {
            ItemApplyToTableFragment.getClearIcon(fragment).setVisibility(View.GONE);
            fragment.refreshAvailableItems();
        }
    }
}
