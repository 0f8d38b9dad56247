/*
 * Plus or minus button for one count field of the people-count dialog: mode 0 adds one to the
 * parsed count, and other modes subtract one.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;
import android.widget.EditText;

public final class QuantityStepListener implements View.OnClickListener {

    public final int mode;
    public final EditText field;

    public QuantityStepListener(PeopleCountDetailDialog picker, EditText field, int mode) {
        this.mode = mode;
        this.field = field;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.field.setText(String.valueOf(PeopleCountDetailDialog.parseCount(this.field) + 1));
                return;
            default:
                int count = PeopleCountDetailDialog.parseCount(this.field);
                // The decrement applies only above 0, so 3 becomes 2 but 0 stays 0, and this
                // button never makes the field negative.
                if (count > 0) {
                    this.field.setText(String.valueOf(count - 1));
                }
        }
    }
}
