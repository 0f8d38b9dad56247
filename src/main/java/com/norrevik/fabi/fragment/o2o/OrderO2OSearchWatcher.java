package com.norrevik.fabi.fragment.o2o;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.norrevik.fabi.util.KeyboardUtils;

/**
 * Filters the item grid 900 ms after typing pauses; cleared text brings back the full menu.
 */
public final class OrderO2OSearchWatcher implements TextWatcher {
    final OrderO2OFragment fragment;
    Runnable searchRunnable;

    public OrderO2OSearchWatcher(OrderO2OFragment fragment) {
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
        OrderO2OFragment.readTag(fragment);
        if (s.toString().length() > 0) {
            OrderO2OFragment.getSearchClearButton(fragment).setVisibility(View.VISIBLE);
            OrderO2OFragment.uiHandler(fragment).removeCallbacks(searchRunnable);
            searchRunnable = () -> {
                OrderO2OFragment.setupItemGrid(fragment);
                fragment.itemAdapter.new ItemFilter(fragment.itemAdapter, fragment.allItems).filter(s);
            };
            OrderO2OFragment.mainHandler(fragment).postDelayed(searchRunnable, 900);
        } else {
            KeyboardUtils.hideKeyboard(OrderO2OFragment.activityOf(fragment), OrderO2OFragment.getRootView(fragment));
            OrderO2OFragment.getSearchClearButton(fragment).setVisibility(View.GONE);
            fragment.setupViews();
            fragment.refreshItems();
        }
    }
}
