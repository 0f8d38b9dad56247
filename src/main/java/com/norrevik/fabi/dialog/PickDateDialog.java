/*
 * Abstract date-picking dialog. A text view shows the picker's date in DateUtils.DATE_DASH_FORMAT,
 * and the picker's selection listener keeps that text current. Confirm passes the text to the
 * subclass's onConfirm and then dismisses the dialog; cancel only dismisses it.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.util.DateUtils;
import com.ycuwq.datepicker.date.DatePicker;

public abstract class PickDateDialog extends AppDialog implements View.OnClickListener {
    private TextView timeView;
    private TextView confirmButton;
    private TextView cancelButton;
    protected DatePicker datePicker;

    public static final int DEFAULT_MODE = 0;


    public PickDateDialog(Context context, int theme) {
        super(context, theme);
        // The layout is set before the views are bound.
        setContentView(R.layout.dialog_date_picker);
        initViews();
    }

    public PickDateDialog(Context context) {
        // The title feature must be requested before setContentView adds content.
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_date_picker);
        initViews();
    }

    public PickDateDialog(Context context, boolean cancelDialog, final DialogInterface.OnCancelListener callback) {
        super(context, cancelDialog, callback);
        setContentView(R.layout.dialog_date_picker);
        initViews();
    }

    /**
     * Runs from each constructor and again from onCreate; each run looks the views up again and
     * replaces the listeners.
     */
    public final void initViews() {
        datePicker = findViewById(R.id.datePicker);
        confirmButton = findViewById(R.id.btn_xong);
        cancelButton = findViewById(R.id.btn_cancel);
        timeView = findViewById(R.id.time);
        // The label starts from whatever date the picker holds when it is bound.
        timeView.setText(datePicker.getDate(DateUtils.DATE_DASH_FORMAT));

        datePicker.setOnDateSelectedListener((year, month, day) -> updateTimeText());

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener((e) -> dismiss());
    }

    @Override
    public final void onClick(View v) {
        // Only the confirm button is registered with this listener, so other ids fall through with
        // no effect.
        switch (v.getId()) {
            case R.id.btn_xong: {
                // onConfirm receives the displayed text rather than reading the picker, so the
                // result matches the label.
                onConfirm(timeView.getText().toString());
                dismiss();
                break;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

        // The animation and cancel-on-outside-touch are set only when the dialog is created.
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
    }

    public abstract void onConfirm(String date);


    /**
     * Static bridge to the private updateTimeText, for callers outside the instance.
     */
    public static void updateTimeText(PickDateDialog dialog) {
        dialog.updateTimeText();
    }

    private void updateTimeText() {
        timeView.setText(datePicker.getDate(DateUtils.DATE_DASH_FORMAT));
    }


}
