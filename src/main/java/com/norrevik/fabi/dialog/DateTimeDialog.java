/*
 * Dialog with a date picker and an optional 24-hour time picker, both preset to the current
 * moment. Its confirm button gets a DialogClickListener built with action 12. submitSelection
 * formats the pickers as day-month-year text, plus hours and minutes when a time picker exists. It
 * hands that text to the callback and then dismisses the dialog.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.norrevik.fabi.R;

import java.util.Calendar;
import java.util.Locale;

public class DateTimeDialog extends AppDialog {
    protected DatePicker datePicker;
    protected TimePicker timePicker;
    private TextView confirmButton;
    private Context context;
    private OnValueSelectedListener callback;

    public static final int DEFAULT_MODE = 0;


    public DateTimeDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_pick_one_time);
        initViews();
    }

    /**
     * Only this constructor sets callback and context. The title feature is removed before
     * setContentView because window features must be requested before content is added.
     */
    public DateTimeDialog(Context context, OnValueSelectedListener callback) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.callback = callback;
        setContentView(R.layout.dialog_pick_one_time);
        initViews();
    }

    public DateTimeDialog(Context context, boolean cancelDialog, final DialogInterface.OnCancelListener callback) {
        super(context, cancelDialog, callback);
        setContentView(R.layout.dialog_pick_one_time);
        initViews();
    }

    /**
     * Must run after setContentView, because every view is looked up in the inflated layout.
     */
    public final void initViews() {
        confirmButton = findViewById(R.id.confirm);
        datePicker = findViewById(R.id.datePickerFrom);
        timePicker = findViewById(R.id.timePickerFrom);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is what DatePicker.init expects.
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        datePicker.init(year, month, dayOfMonth, (picker, selectedYear, selectedMonth, selectedDay) -> {

        });

        // The layout may lack a time picker; in that case only the date is shown and submitted.
        if (timePicker != null) {
            timePicker.setIs24HourView(true);
            timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(calendar.get(Calendar.MINUTE));
        }

        confirmButton.setVisibility(View.VISIBLE);

        confirmButton.setOnClickListener(new DialogClickListener(this, 12));

        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
    }

    public static void submitSelection(DateTimeDialog dialog) {
        DatePicker datePicker = dialog.datePicker;
        TimePicker timePicker = dialog.timePicker;
        // The month is shifted from zero-based to one-based. For example, day 7 and month index 0
        // give 07-01, followed by the four-digit year; hour 9 and minute 5 then append " 09:05".
        // Locale.US keeps the digits ASCII.
        String date = String.format(Locale.US, "%02d-%02d-%04d", datePicker.getDayOfMonth(), datePicker.getMonth() + 1, datePicker.getYear());
        if (timePicker != null) {
            date += String.format(Locale.US, " %02d:%02d", timePicker.getHour(), timePicker.getMinute());
        }
        // The callback receives the text before the dialog closes.
        dialog.callback.onValueSelected(date);
        dialog.dismiss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
