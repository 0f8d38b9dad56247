/*
 * Dispatches clicks in the time-frame price dialog by actionId: 0 closes, 1 and 2 open the start
 * and end date pickers, and any other id saves.
 */
package com.norrevik.fabi.fragment.menumanage.itemmanage;

import android.view.View;

public final class TimeFrameClickListener implements View.OnClickListener {

    public final int actionId;
    public final TimeFramePriceConfigurationFragment fragment;

    public TimeFrameClickListener(TimeFramePriceConfigurationFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The fragment registers id 3 on its more-settings text, which falls into the default
        // branch and therefore saves.
        switch (actionId) {
            case (0):
                fragment.dismissDialog(false, false);
                break;
            case (1):
                TimeFramePriceConfigurationFragment.showFromDatePicker(fragment);
                break;
            case (2):
                TimeFramePriceConfigurationFragment.showToDatePicker(fragment);
                break;
            default:
                TimeFramePriceConfigurationFragment.save(fragment);
                break;
        }
    }
}
