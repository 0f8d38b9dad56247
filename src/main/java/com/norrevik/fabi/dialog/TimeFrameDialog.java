/*
 * Lets the user pick a start and an end time of day with two TimePickers, mirroring each as
 * hour:minute text. On confirm it passes both texts to onRangeConfirmed, unless the stored start
 * millis is later than the end millis, in which case a toast is shown. setupViews attaches the
 * time-change listeners. The stored millis change only through the static setters.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.ToastUtil;

public abstract class TimeFrameDialog extends AppDialog implements View.OnClickListener {
    private Context context;
    private TextView fromDateText;
    private TextView endDateText;
    private TextView headerText;
    private ImageView iconButton;
    private TextView confirmButton;
    protected TimePicker startTimePicker;
    protected TimePicker endTimePicker;
    private long fromMillis;
    private long endMillis;

    public TimeFrameDialog(Context context) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        setContentView(R.layout.dialog_pick_hour);
        setupViews();
    }

    /**
     * Unlike the first constructor, this one and the next do not request FEATURE_NO_TITLE.
     */
    public TimeFrameDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        setContentView(R.layout.dialog_pick_hour);
        setupViews();
    }

    public TimeFrameDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setContentView(R.layout.dialog_pick_hour);
        setupViews();
    }

    /**
     * Public static accessors that let other classes read the private labels and set fromMillis
     * and endMillis.
     */
    public static TextView getFromDateText(TimeFrameDialog dialog) {
        return dialog.fromDateText;
    }

    public static void setFromMillis(TimeFrameDialog dialog, long millis) {
        dialog.fromMillis = millis;
    }

    public static TextView getEndDateText(TimeFrameDialog dialog) {
        return dialog.endDateText;
    }

    public static void setEndMillis(TimeFrameDialog dialog, long millis) {
        dialog.endMillis = millis;
    }

    public final void setupViews() {
        fromDateText = findViewById(R.id.from_date);
        endDateText = findViewById(R.id.end_date);
        startTimePicker = findViewById(R.id.time_start);
        endTimePicker = findViewById(R.id.time_end);
        headerText = findViewById(R.id.header_text);
        headerText.setText(App.getInstance().getStringRes(R.string.time_frame2));
        iconButton = findViewById(R.id.btn_icon1);
        confirmButton = findViewById(R.id.setting_more);
        iconButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        //set time mặc định

        fromDateText.setText(startTimePicker.getHour() + ":" + startTimePicker.getMinute());
        // Both labels are built from the pickers' current hour (0–23) and minute with no zero
        // padding, so 9:05 shows as 9:5.
        endDateText.setText(endTimePicker.getHour() + ":" + endTimePicker.getMinute());
        startTimePicker.setOnTimeChangedListener(new StartTimeListener(this));
        endTimePicker.setOnTimeChangedListener(new EndTimeListener(this));
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        // Outside taps dismiss this dialog.
        setCanceledOnTouchOutside(true);
    }

    public abstract void onRangeConfirmed(String fromDate, String endDate);

    public abstract void onCloseClicked();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // The close icon only calls onCloseClicked; nothing here dismisses the dialog.
        if (id == R.id.btn_icon1) {
            onCloseClicked();
        } else if (id == R.id.setting_more) {
            // Both bounds start at 0, so until the setters are called, confirm always passes;
            // equal bounds also pass.
            if (fromMillis > endMillis) {
                ToastUtil.showToastText(context.getResources().getString(R.string.mess_format_date));
            } else {
                // The label texts are passed on, not the millis.
                onRangeConfirmed(fromDateText.getText().toString(), endDateText.getText().toString());

            }
        }
    }
}
