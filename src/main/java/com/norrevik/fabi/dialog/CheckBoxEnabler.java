/*
 * Keeps a target view enabled and fully opaque while at least one box in a checkbox list is
 * checked, and disabled at 0.4 alpha when none is.
 */
package com.norrevik.fabi.dialog;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Bật/tắt nút xác nhận theo trạng thái của danh sách checkbox.
 */
public final class CheckBoxEnabler implements CompoundButton.OnCheckedChangeListener {
    /**
     * Raw list whose elements are cast to CheckBox when a change fires.
     */
    public final ArrayList checkBoxes;
    public final TextView target;

    public CheckBoxEnabler(ArrayList checkBoxes, TextView target) {
        this.checkBoxes = checkBoxes;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        boolean hasAnyChecked = false;
        // Stops at the first checked box; an empty list leaves the target disabled.
        for (int i = 0; i < this.checkBoxes.size(); i++) {
            CheckBox checkBox = (CheckBox) this.checkBoxes.get(i);
            if (checkBox.isChecked()) {
                hasAnyChecked = true;
                break;
            }
        }
        this.target.setEnabled(hasAnyChecked);
        this.target.setAlpha(hasAnyChecked ? 1.0F : 0.4F);
    }
}
