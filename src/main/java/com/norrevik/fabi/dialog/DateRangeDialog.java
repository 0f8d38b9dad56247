/*
 * Shows two date pickers for a start and an end date, and mirrors each picker's current value into
 * a text label in dash format. Both labels go to the subclass only when the start is not after the
 * end. Every constructor loads the same layout and calls initViews, which wires the pickers to
 * DatePickerSelectionListener with index 0 for the start and 1 for the end, so each selection
 * rewrites its label through the static update methods. The header icon leads to onClose. The
 * confirm view checks the order, then either shows a toast or calls onDateRangeSelected.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.ToastUtil;
import com.ycuwq.datepicker.date.DatePicker;

/**
 * DateRangeDialog provides a custom dialog for selecting date ranges.
 * Supports both start and end date selection with validation.
 */
public abstract class DateRangeDialog extends AppDialog implements View.OnClickListener {

    private TextView titleText;
    private Context context;
    private ImageView iconButton;
    private TextView settingMoreButton;
    private TextView fromDateText;
    private TextView toDateText;
    /**
     * Protected so subclasses can reach the pickers. The labels are refreshed from them only in
     * initViews and by the selection listener.
     */
    protected DatePicker fromDatePicker;
    protected DatePicker toDatePicker;

    public DateRangeDialog(Context context) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        setContentView(R.layout.dialog_pick_time);
        initViews();
    }

    /**
     * Unlike the first constructor, this one and the next do not request a title-less window, so
     * the given style or default theme decides whether a title shows.
     */
    public DateRangeDialog(Context context, int style) {
        super(context, style);
        this.context = context;
        setContentView(R.layout.dialog_pick_time);
        initViews();
    }

    public DateRangeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        setContentView(R.layout.dialog_pick_time);
        initViews();
    }


    /**
     * Updates the to-date text with the selected date
     */
    public static void updateToDate(DateRangeDialog dialog) {
        dialog.toDateText.setText(dialog.toDatePicker.getDate(DateUtils.DATE_DASH_FORMAT));
    }

    /**
     * Updates the from-date text with the selected date
     */
    public static void updateFromDate(DateRangeDialog dialog) {
        dialog.fromDateText.setText(dialog.fromDatePicker.getDate(DateUtils.DATE_DASH_FORMAT));
    }

    /**
     * onDateRangeSelected() listener is called when user has selected input date range
     */
    public abstract void onDateRangeSelected(String fromDate, String endDate);

    /**
     * onClose() listener is called when user click close icon
     */
    public abstract void onClose();

    /**
     * Must run after setContentView, since every lookup reads the dialog's layout. The labels are
     * seeded from the pickers' initial dates so they match before any selection is made.
     */
    public final void initViews() {
        fromDateText = findViewById(R.id.from_date);
        toDateText = findViewById(R.id.end_date);
        fromDatePicker = findViewById(R.id.datePickerFrom);
        toDatePicker = findViewById(R.id.datePickerTo);
        titleText = findViewById(R.id.header_text);
        titleText.setText(App.getInstance().getStringRes(R.string.tuychinh));
        iconButton = findViewById(R.id.btn_icon1);
        settingMoreButton = findViewById(R.id.setting_more);
        iconButton.setOnClickListener(this);
        settingMoreButton.setOnClickListener(this);
        fromDateText.setText(fromDatePicker.getDate(DateUtils.DATE_DASH_FORMAT));
        toDateText.setText(toDatePicker.getDate(DateUtils.DATE_DASH_FORMAT));
        fromDatePicker.setOnDateSelectedListener(new DatePickerSelectionListener(this, 0));
        toDatePicker.setOnDateSelectedListener(new DatePickerSelectionListener(this, 1));
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_icon1) {
            onClose();
        } else if (id == R.id.setting_more) {
            // Both labels are parsed back to dates and compared by epoch millis. Equal dates pass,
            // so a single-day range is accepted. A start one day later than the end shows the
            // toast, and onDateRangeSelected is not called.
            if ((DateUtils.parseDateDash(fromDateText.getText().toString()).getTime()) > (DateUtils.parseDateDash(toDateText.getText().toString()).getTime())) {
                ToastUtil.showToastText(context.getResources().getString(R.string.mess_format_date));
            } else {
                onDateRangeSelected(fromDateText.getText().toString(), toDateText.getText().toString());
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
