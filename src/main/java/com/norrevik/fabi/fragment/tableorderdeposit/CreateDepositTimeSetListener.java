/*
 * Passes the hour and minute picked in a TimePickerDialog to the fragment's setDepositTime.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

public final class CreateDepositTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final CreateDepositManagementFragment fragment;

    public CreateDepositTimeSetListener(CreateDepositManagementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hour, int minute) {
        // hour is on the 0 to 23 scale TimePicker reports, so 3 PM arrives as 15.
        CreateDepositManagementFragment.setDepositTime(fragment, hour, minute);
    }
}
