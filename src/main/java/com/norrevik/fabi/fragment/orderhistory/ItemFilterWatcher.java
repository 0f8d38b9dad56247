/*
 * Applies the dialog's search text to its item list after each edit. Non-empty text goes to the
 * adapter's Filter, and empty text restores the full list.
 */
package com.norrevik.fabi.fragment.orderhistory;

import android.text.Editable;
import android.text.TextWatcher;

public class ItemFilterWatcher implements TextWatcher {
    final ItemFilterDialog dialog;

    public ItemFilterWatcher(ItemFilterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.toString().length() > 0) {
            ItemFilterDialog.getAdapter(dialog).getFilter().filter(editable);
        } else {
            this.dialog.resetFilter();
        }
        // Runs on both branches, so clearing the box also redraws the restored list.
        ItemFilterDialog.getAdapter(dialog).notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }
}
