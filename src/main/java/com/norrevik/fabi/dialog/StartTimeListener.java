/*
 * Mirrors each change of the start-time picker into the owner dialog's from label and its stored
 * start value.
 */
package com.norrevik.fabi.dialog;

import android.widget.TextView;
import android.widget.TimePicker;

public class StartTimeListener implements TimePicker.OnTimeChangedListener {
    final TimeFrameDialog owner;

    public StartTimeListener(TimeFrameDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onTimeChanged(TimePicker picker, int hour, int min) {
        TextView fromTimeView = TimeFrameDialog.getFromDateText(this.owner);
        // Minutes are not zero-padded, so 8:05 shows as "8:5".
        StringBuilder timeText = (new StringBuilder()).append(hour).append(':').append(min);
        fromTimeView.setText(timeText.toString());

        // At 8:05 this stores (480 + 5) * 1000000 = 485,000,000.
        TimeFrameDialog.setFromMillis(this.owner, (hour * 60 + min) * 1000000);
    }
}
