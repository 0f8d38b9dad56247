/*
 * Shows a date picker limited to today or earlier. On confirm it reports the chosen day to a
 * StringResultListener as a day-month-year string and closes. Every constructor loads the same
 * layout and runs initView; only the first also sets the listener and hides the title.
 */
package com.norrevik.fabi.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.norrevik.fabi.R;

import java.util.Calendar;

public class OneTimePickerDialog extends AppDialog {
    public static final int DEFAULT_VALUE = 0;
    private TextView btnConfirm;
    private android.content.Context context;
    private StringResultListener listener;
    protected DatePicker datePicker;

    public OneTimePickerDialog(android.content.Context context, StringResultListener listener) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        this.context = context;
        this.listener = listener;
        setContentView(R.layout.dialog_pick_one_time);

        initView();
    }

    public OneTimePickerDialog(android.content.Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_pick_one_time);
        initView();
    }

    public OneTimePickerDialog(android.content.Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setContentView(R.layout.dialog_pick_one_time);
        initView();
    }

    public final void initView() {
        btnConfirm = findViewById(R.id.confirm);
        datePicker = findViewById(R.id.datePickerFrom);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Starts on today's date as read from Calendar.getInstance(), using the device's default
        // time zone.
        datePicker.init(year, month, day, new DateChangeListener(0));

        long date = System.currentTimeMillis();

        // Capping at the current moment keeps future days out of reach.
        datePicker.setMaxDate(date);

        btnConfirm.setVisibility(View.VISIBLE);
        btnConfirm.setOnClickListener(new DialogClickListener(this, 11));

        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        // Unlike InvoiceInfoDialog, a tap outside closes this dialog without reporting a date.
        setCanceledOnTouchOutside(true);
    }

    public static void onConfirm(OneTimePickerDialog dialog) {
        DatePicker datePicker = dialog.datePicker;
        // DatePicker months count from 0, hence the +1. Parts are not zero-padded, so day 5 of
        // month index 2 gives "5-3-" followed by the year.
        dialog.listener.onResult(datePicker.getDayOfMonth() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getYear());
        dialog.dismiss();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
