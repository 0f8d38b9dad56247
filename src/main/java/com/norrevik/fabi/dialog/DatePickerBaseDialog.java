/*
 * Shows a date picker in a dialog and hands the chosen date to a subclass through onDateConfirmed.
 * The date is passed as the text of a label formatted with DateUtils.DATE_DASH_FORMAT. Each
 * constructor inflates the layout and binds the views through initViews. onCreate runs initViews
 * again, then sets the popup animation and turns on cancel-on-outside-touch. refreshTimeText
 * copies the picker's current date into that label, and the label is the only value confirm reads.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.util.DateUtils;
import com.ycuwq.datepicker.date.DatePicker;

public abstract class DatePickerBaseDialog extends AppDialog implements View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;
    public static final int NONE;
    protected DatePicker datePicker;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView timeText;

    static {
        NONE = 0;
    }

    public DatePickerBaseDialog(Context context) {
        super(context, R.style.style_dialog2);
        // A window feature must be requested before setContentView. Of the three constructors,
        // only this one requests the no-title feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_picker);
        initViews();
    }

    public DatePickerBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_date_picker);
        initViews();
    }

    public DatePickerBaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setContentView(R.layout.dialog_date_picker);
        initViews();
    }

    public static void refreshTimeText(DatePickerBaseDialog dialog) {
        dialog.timeText.setText(dialog.datePicker.getDate(DateUtils.DATE_DASH_FORMAT));
    }

    public abstract void onDateConfirmed(String date);

    public final void initViews() {
        datePicker = findViewById(R.id.datePicker);
        confirmButton = findViewById(R.id.btn_xong);
        cancelButton = findViewById(R.id.btn_cancel);
        timeText = findViewById(R.id.time);
        timeText.setText(datePicker.getDate(DateUtils.DATE_DASH_FORMAT));
        datePicker.setOnDateSelectedListener(new DialogCallbackDispatcher(this, 1));
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(new DialogClickListener(this, 6));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
    }

    @Override
    public final void onClick(View v) {
        // Only the confirm button is routed here, because the cancel button gets its own listener
        // in initViews. The label text is passed, not the picker's value, so a picker change that
        // refreshTimeText has not yet copied is not reported.
        if (v.getId() == R.id.btn_xong) {
            onDateConfirmed(timeText.getText().toString());
            dismiss();
        }
    }
}
