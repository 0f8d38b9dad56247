/*
 * Concrete DateRangeDialog that turns the two selected date strings into Calendar objects and
 * passes them, labelled with the R.string.tuychinh text, to a DateRangeListener before closing.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.util.DateUtils;

import java.util.Calendar;

public class DateRangePickerDialog extends DateRangeDialog {
    final DateRangeListener listener;
    final BaseActivity activity;

    public DateRangePickerDialog(Context context, DateRangeListener listener, BaseActivity activity) {
        super(context);
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void onClose() {
        dismiss();
    }

    @Override
    public final void onDateRangeSelected(String from, String to) {
        // Each bound starts from Calendar.getInstance(), and then its time is replaced by the
        // parsed date, so only the parsed instant remains and the zone comes from the device
        // default.
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(DateUtils.parseDateDash(from));
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(DateUtils.parseDateDash(to));
        listener.onRangeSelected(activity.getResources().getString(R.string.tuychinh), startDate, endDate);
        // Dismissal happens after the listener returns, so an exception in the callback leaves the
        // dialog open.
        dismiss();
    }
}
