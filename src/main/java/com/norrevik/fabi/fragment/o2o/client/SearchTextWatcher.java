/*
 * Watches the search field. Non-empty text shows the clear button and schedules a filter run 900
 * ms later, after removing the previous task. Empty text hides the keyboard and the clear button
 * and restores the full adapters and item list.
 */
package com.norrevik.fabi.fragment.o2o.client;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.norrevik.fabi.util.KeyboardUtils;

public class SearchTextWatcher implements TextWatcher {
    final OrderO2OClientFragment fragment;
    /**
     * Holds the last scheduled filter task so the next keystroke can remove it. It stays null
     * until the first non-empty text.
     */
    Runnable searchRunnable;

    public SearchTextWatcher(OrderO2OClientFragment fragment) {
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
        OrderO2OClientFragment.readTag(this.fragment);
        s.toString().getClass();
        if (s.toString().length() > 0) {
            OrderO2OClientFragment.clearButtonOf(this.fragment).setVisibility(View.VISIBLE);
            // debounce: filter only after typing pauses
            OrderO2OClientFragment.uiHandlerOf(this.fragment).removeCallbacks(this.searchRunnable);
            this.searchRunnable = new SearchFilterRunnable(this, s);
            // The runnable holds the live Editable, so it filters whatever the field contains when
            // it runs, not the text at posting time.
            OrderO2OClientFragment.mainHandlerOf(this.fragment).postDelayed(this.searchRunnable, 900);
        } else {
            View searchBar = OrderO2OClientFragment.rootViewOf(this.fragment);
            KeyboardUtils.hideKeyboard(OrderO2OClientFragment.getCurrentActivity(this.fragment), searchBar);
            OrderO2OClientFragment.clearButtonOf(this.fragment).setVisibility(View.GONE);
            this.fragment.setupAdapters();
            this.fragment.loadItems();
        }
    }
}
