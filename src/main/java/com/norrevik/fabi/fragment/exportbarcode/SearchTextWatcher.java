/*
 * Debounces the export screen's search box. Each non-empty edit cancels the pending filter and
 * posts a new one 700 ms later, so only the last edit within that window is filtered. Clearing the
 * text cancels any pending filter and restores the sectioned grid and the full item list. It also
 * hides the keyboard and the clear button.
 */
package com.norrevik.fabi.fragment.exportbarcode;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.norrevik.fabi.util.KeyboardUtils;

public class SearchTextWatcher implements TextWatcher {
    final ExportBarcodeFragment fragment;
    /**
     * The last filter runnable posted to the handler. It is null before the first edit.
     */
    Runnable pendingFilter;

    public SearchTextWatcher(ExportBarcodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String search = editable.toString();
        // Example: typing "ab" quickly posts a filter for "a", removes it when "b" arrives, and
        // runs only the "ab" filter 700 ms after the last key.
        if (search.length() > 0) {
            ExportBarcodeFragment.getClearButton(fragment).setVisibility(View.VISIBLE);
            ExportBarcodeFragment.getSearchHandler(fragment).removeCallbacks(pendingFilter);
            pendingFilter = new SearchFilterRunnable(this, editable);
            ExportBarcodeFragment.getHandler(fragment).postDelayed(pendingFilter, 700);
        } else {
            ExportBarcodeFragment.getPostHandler(fragment).removeCallbacks(pendingFilter);
            // The section list must be rebuilt before refreshSelection, because a search replaced
            // the sectioned adapter on the list.
            fragment.setupSectionList();
            fragment.refreshSelection();
            View v = ExportBarcodeFragment.getRootView(fragment);
            KeyboardUtils.hideKeyboard(ExportBarcodeFragment.getBaseActivity(fragment), v);
            ExportBarcodeFragment.getClearButton(fragment).setVisibility(View.GONE);
        }
    }
}
