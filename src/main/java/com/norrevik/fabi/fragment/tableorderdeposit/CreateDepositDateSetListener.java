/*
 * Forwards the date picked in a DatePickerDialog to the fragment's showPickDateTime, together with
 * the Calendar captured when this listener was built.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

public final class CreateDepositDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final CreateDepositManagementFragment fragment;
    public final Calendar calendar;

    public CreateDepositDateSetListener(CreateDepositManagementFragment fragment, Calendar calendar) {
        this.fragment = fragment;
        this.calendar = calendar;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        CreateDepositManagementFragment.showPickDateTime(fragment, calendar, year, month, dayOfMonth);
    }
}
