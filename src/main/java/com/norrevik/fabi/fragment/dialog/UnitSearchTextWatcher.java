/*
 * Filters the unit dialog's list as the search text changes, and shows the clear control only
 * while there is text.
 */
package com.norrevik.fabi.fragment.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public class UnitSearchTextWatcher implements TextWatcher {
    final DialogUnitFragment fragment;

    public UnitSearchTextWatcher(DialogUnitFragment dialogUnitFragment) {
        this.fragment = dialogUnitFragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (editable.toString().length() > 0) {
            DialogUnitFragment.getCloseView(this.fragment).setVisibility(View.VISIBLE);
            // Filtering runs on the existing adapter, and notifyDataSetChanged then asks the list
            // to redraw.
            DialogUnitFragment.getUnitAdapter(this.fragment).createFilter().filter(editable);
            DialogUnitFragment.getUnitAdapter(this.fragment).notifyDataSetChanged();
            return;
        }
        // Empty text does not filter; instead it hides the clear control, sets up the adapter
        // again and then reloads the units, in that order.
        DialogUnitFragment.getCloseView(this.fragment).setVisibility(View.GONE);
        this.fragment.setupAdapter();
        this.fragment.reloadUnits();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
