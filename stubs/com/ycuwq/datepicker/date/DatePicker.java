// Stand-in for ycuwq DatePicker (com.ycuwq.datepicker; not served by any registry), written from its
// callers: year, month and day wheels (platform NumberPickers, with the ids app.datepicker.PickerIds
// gives them) that report each change and give the chosen date as text.
package com.ycuwq.datepicker.date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormat;
import java.util.Calendar;

import app.datepicker.PickerIds;

public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private OnDateSelectedListener onDateSelectedListener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        Calendar today = Calendar.getInstance();
        yearPicker = addWheel(PickerIds.yearPicker_layout_date, 1900, 2100, today.get(Calendar.YEAR));
        monthPicker = addWheel(PickerIds.monthPicker_layout_date, 1, 12, today.get(Calendar.MONTH) + 1);
        dayPicker = addWheel(PickerIds.dayPicker_layout_date, 1, today.getActualMaximum(Calendar.DAY_OF_MONTH),
                today.get(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker addWheel(int id, int min, int max, int value) {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setId(id);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
        wheel.setOnValueChangedListener(this);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.onDateSelectedListener = onDateSelectedListener;
    }

    /** The chosen date written with dateFormat. */
    public String getDate(DateFormat dateFormat) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
        return dateFormat.format(calendar.getTime());
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker != dayPicker) {
            Calendar month = Calendar.getInstance();
            month.clear();
            month.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
            dayPicker.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDateSelected(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
        }
    }
}
