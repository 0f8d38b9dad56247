/*
 * Receives DatePicker date changes and switches on the type fixed at construction: type 0 reads
 * OneTimePickerDialog.DEFAULT_VALUE and any other type reads DateTimeDialog.DEFAULT_MODE, each
 * into a local.
 */
package com.norrevik.fabi.dialog;

import android.widget.DatePicker;

public final class DateChangeListener implements DatePicker.OnDateChangedListener {

    public final int type;

    public DateChangeListener(int type) {
        this.type = type;
    }

    @Override
    public final void onDateChanged(DatePicker datePicker, int i, int i1, int i2) {
        switch (type) {
            case 0:
                int defaultValue = OneTimePickerDialog.DEFAULT_VALUE;
                break;
            default:
                int defaultMode = DateTimeDialog.DEFAULT_MODE;
                break;
        }
    }
}
