/*
 * Watches the table height field of CreateTableManageFragment and asks the fragment to recompute
 * the seats after edits.
 */
package com.norrevik.fabi.fragment.area.manage.table;

import android.text.Editable;
import android.text.TextWatcher;

import com.norrevik.fabi.util.IntParser;

public class HeightWatcher implements TextWatcher {
    final CreateTableManageFragment fragment;

    public HeightWatcher(CreateTableManageFragment fragment) {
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
        // Only edits whose value, parsed by IntParser.parsePositiveInt, is above zero call
        // updateSeats; any other edit leaves the seat logic untouched.
        if (IntParser.parsePositiveInt(s.toString()) > 0) {
            CreateTableManageFragment.updateSeats(fragment);
        }
    }
}
