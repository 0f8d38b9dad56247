/*
 * Forwards every date change from a DatePicker to PickDateDialog2.onDateSet for the stored dialog.
 * The month arrives as DatePicker gives it, zero-based, so January is 0.
 */
package com.norrevik.fabi.dialog;

import android.widget.DatePicker;

public final class DateChangedListener implements DatePicker.OnDateChangedListener {
    public final PickDateDialog2 dialog;

    public DateChangedListener(PickDateDialog2 dateDialog) {
        this.dialog = dateDialog;
    }

    @Override
    public final void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        PickDateDialog2.onDateSet(dialog, year, month, dayOfMonth);
    }
}
