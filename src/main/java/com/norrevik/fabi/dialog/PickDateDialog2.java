package com.norrevik.fabi.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.util.DateUtils;

import java.util.Calendar;

/**
 * Picks one day and reports it as a range from 00:00:00 to 23:59:59 of that day, labelled with the
 * date text.
 */
public class PickDateDialog2 extends AppDialog {
    private final DateRangeListener2 listener;
    private final Calendar picked = Calendar.getInstance();

    public PickDateDialog2(Context context, DateRangeListener2 listener) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pick_one_time);
        this.listener = listener;
        DatePicker datePicker = findViewById(R.id.datePickerFrom);
        datePicker.init(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH),
                new DateChangedListener(this));
        TextView confirmButton = findViewById(R.id.confirm);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(v -> confirm());
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
    }

    /**
     * month is zero-based, as DatePicker reports it.
     */
    public static void onDateSet(PickDateDialog2 dialog, int year, int month, int dayOfMonth) {
        dialog.picked.set(year, month, dayOfMonth);
    }

    public final void confirm() {
        Calendar start = (Calendar) picked.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) picked.clone();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        listener.onDateRangeSelected(DateUtils.DATE_DASH_FORMAT.format(start.getTime()), start, end);
        dismiss();
    }
}
