package com.norrevik.fabi.dialog;

import com.ycuwq.datepicker.date.DatePicker.OnDateSelectedListener;

/**
 * DatePickerSelectionListener handles date picker selection events in DateRangeDialog.
 * Executes appropriate update method based on the picker type (start or end date).
 */
public final class DatePickerSelectionListener implements OnDateSelectedListener {

    public final int action;
    public final DateRangeDialog dialog;

    public DatePickerSelectionListener(DateRangeDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onDateSelected(int year, int month, int day) {
        // 0 refreshes the from-date label and any other value the to-date label. The year, month
        // and day arguments are unused; the text is taken from the picker.
        switch (action) {
            case 0:
                DateRangeDialog.updateFromDate(dialog);
                return;
            default:
                DateRangeDialog.updateToDate(dialog);
                return;
        }
    }
}
