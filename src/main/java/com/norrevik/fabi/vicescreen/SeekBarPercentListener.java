/*
 * Applies a seek bar's value as the activity's text size once the user lifts their finger. It then
 * refreshes the percent label. Progress changes made while dragging are ignored.
 */
package com.norrevik.fabi.vicescreen;

import android.widget.SeekBar;

public class SeekBarPercentListener implements SeekBar.OnSeekBarChangeListener {

    final DualScreenActivity activity;

    public SeekBarPercentListener(DualScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // No-op: we update only on stop tracking
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // No-op
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // The label shows the value read back from the activity, not the raw progress. For
        // example, a stored size of 75 displays as "75%".
        DualScreenActivity.setTextSize(activity, seekBar.getProgress());
        DualScreenActivity.getValueSeekText(activity).setText(DualScreenActivity.getTextSize(activity) + "%");
    }
}
