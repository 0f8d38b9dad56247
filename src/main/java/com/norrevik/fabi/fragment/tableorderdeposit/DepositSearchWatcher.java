/*
 * Watches the deposit dialog's search box. Non-empty text shows the clear button and schedules a
 * search on the fragment's handler, cancelling one still waiting. Empty text acts at once: it
 * hides the keyboard and the clear button and reloads the full lists.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.norrevik.fabi.util.KeyboardUtils;

public class DepositSearchWatcher implements TextWatcher {
    final DialogOrderDepositFragment fragment;
    /**
     * The last posted search, kept so the next keystroke can remove it from the handler before
     * posting a new one.
     */
    Runnable pendingSearch;

    public DepositSearchWatcher(DialogOrderDepositFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (!s.toString().isEmpty()) {
            DialogOrderDepositFragment.getClearButton(fragment).setVisibility(View.VISIBLE);
            // debounce: only the last change within 900 ms triggers the search
            DialogOrderDepositFragment.getHandler(fragment).removeCallbacks(pendingSearch);
            pendingSearch = new DepositSearchRunnable(this, s);
            DialogOrderDepositFragment.getHandler(fragment).postDelayed(pendingSearch, 900L);
        } else {
            View rootV = DialogOrderDepositFragment.getLoadingView(fragment);
            KeyboardUtils.hideKeyboard(DialogOrderDepositFragment.getHostActivity(fragment), rootV);
            DialogOrderDepositFragment.getClearButton(fragment).setVisibility(View.GONE);
            // The lists are set up again before the items reload, which brings back the unfiltered
            // view.
            fragment.setupLists();
            fragment.reloadItems();
        }
    }
}
