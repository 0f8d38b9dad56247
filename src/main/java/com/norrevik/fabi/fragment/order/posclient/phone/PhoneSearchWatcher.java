/*
 * Debounces item search in the phone order screen. Non-empty text schedules a search 900 ms later
 * on the fragment's UI handler and replaces any search still pending. Cleared text hides the
 * keyboard and restores the full item list at once.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.norrevik.fabi.util.KeyboardUtils;

/**
 * Search text watcher with debounce.
 */
public class PhoneSearchWatcher implements TextWatcher {
    final OrderPhoneClientFragment fragment;
    /**
     * The last search that was posted and not yet cancelled; it is kept so the next edit can
     * remove it from the handler.
     */
    Runnable pendingSearch;

    public PhoneSearchWatcher(OrderPhoneClientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
                editable.toString();
        if (editable.toString().length() > 0) {
            OrderPhoneClientFragment.getClearButton(fragment).setVisibility(View.VISIBLE);
            // Because the pending search is cancelled before a new one is posted, typing three
            // characters within 900 ms runs only one search, 900 ms after the last key.
            OrderPhoneClientFragment.getUiHandler(fragment).removeCallbacks(pendingSearch);
            pendingSearch = new ItemSearchRunnable(this, editable);
            OrderPhoneClientFragment.getUiHandler(fragment).postDelayed(
                    pendingSearch, 900L);
        } else {
            View v = OrderPhoneClientFragment.getContentView(fragment);
            KeyboardUtils.hideKeyboard(OrderPhoneClientFragment.getHostActivity(fragment), v);
            OrderPhoneClientFragment.getClearButton(fragment).setVisibility(View.GONE);
            fragment.setupAdapters();
            fragment.reloadItems();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }
}
