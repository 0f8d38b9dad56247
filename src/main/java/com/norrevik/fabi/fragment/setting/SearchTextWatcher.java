/*
 * Drives the settings search box through the shared SettingSearchHelper. After each edit it reads
 * the text, shows or hides the search icon, and either closes the results popup or runs the
 * highlighter search and shows its results. Only afterTextChanged does any work; the other two
 * callbacks are empty.
 */
package com.norrevik.fabi.fragment.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.List;

public class SearchTextWatcher implements TextWatcher {

    public SearchTextWatcher(SettingSearchHelper searchHelper) {
        super();
        this.searchHelper = searchHelper;
    }

    final SettingSearchHelper searchHelper;

    @Override
    public final void afterTextChanged(Editable editable) {
        SettingSearchHelper searchHelper = this.searchHelper;
        // A null Editable counts as empty text, so it takes the hide-and-dismiss branch instead of
        // failing on toString.
        String query = editable != null ? editable.toString() : "";

        // Empty text hides the search icon and closes the popup. Otherwise the
        // icon is shown and a fresh search runs on every edit.
        if (query.isEmpty()) {
            SettingSearchHelper.getSearchIcon(searchHelper).setVisibility(View.GONE);
            searchHelper.dismissPopup();
        } else {
            SettingSearchHelper.getSearchIcon(searchHelper).setVisibility(View.VISIBLE);
            List results = SettingSearchHelper.getHighlighter(searchHelper).search(query);
            SettingSearchHelper.showResults(searchHelper, results);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
