/*
 * Reacts to edits in the search field. It shows the clear button only while text is present and
 * schedules the fragment's clear-search task to run 250 ms after each edit.
 */
package com.norrevik.fabi.fragment.outofstock;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class OutOfFoodSearchWatcher implements TextWatcher {

    final OutOfFoodFragment fragment;

    public OutOfFoodSearchWatcher(OutOfFoodFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        OutOfFoodFragment.getSearchCloseButton(fragment).setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
        // Any pending run of the task is withdrawn from the fragment's handler before the new
        // delayed post on the main handler.
        OutOfFoodFragment.getHandler(fragment).removeCallbacks(OutOfFoodFragment.getClearSearchTask(fragment));
        OutOfFoodFragment.getMainHandler(fragment).postDelayed(OutOfFoodFragment.getClearSearchTask(fragment), 250L);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
