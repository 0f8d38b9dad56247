/*
 * Rejects combo ids that begin with "c*" in any letter case by showing a toast and clearing the id
 * field.
 */
package com.norrevik.fabi.fragment.saleprogram.combosmanage;

import android.text.Editable;
import android.text.TextWatcher;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;

public class ComboIdWatcher implements TextWatcher {
    final CreateComboManageFragment fragment;

    public ComboIdWatcher(CreateComboManageFragment fragment) {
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
        // Example: "C*7" lowers to "c*7" and is rejected. Clearing the field fires this watcher
        // again with empty text, which the length check lets pass, so it does not loop.
        if (s.toString().length() > 0 && s.toString().toLowerCase().startsWith("c*")) {
            PosHelper.toast(R.string.mess_valid_combo_id);
            CreateComboManageFragment.getItemIdEdit(this.fragment).setText("");
        }
    }
}
