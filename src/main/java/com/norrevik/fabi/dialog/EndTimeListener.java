/*
 * Mirrors each change of the end-time picker into the owner dialog's end label and its stored end
 * value.
 */
package com.norrevik.fabi.dialog;

import android.widget.TextView;
import android.widget.TimePicker;

public class EndTimeListener implements TimePicker.OnTimeChangedListener {
    final TimeFrameDialog owner;

    public EndTimeListener(TimeFrameDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onTimeChanged(TimePicker picker, int hour, int min) {
        TextView endTimeView = TimeFrameDialog.getEndDateText(this.owner);
        StringBuilder timeText = (new StringBuilder()).append(hour).append(':').append(min);
        endTimeView.setText(timeText.toString());
        // Stores (hour * 60 + min) * 1000000; for 23:59 that is 1439 * 1000000 = 1,439,000,000,
        // which still fits in an int.
        TimeFrameDialog.setEndMillis(this.owner, (hour * 60 + min) * 1000000);
    }
}
