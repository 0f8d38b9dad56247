/*
 * Routes a click from one of the close-shift dialog's buttons to that dialog. It uses a fixed
 * action index set at construction: 0 only dismisses, 1 closes the shift without printing, and any
 * other value closes and prints. Both closing paths log the choice to analytics before dismissing.
 */
package com.norrevik.fabi.dialog;

import android.view.View;

import com.norrevik.fabi.app.AnalyticsLogger;

/**
 * Handles click actions within CloseShiftDialog.
 * Dispatches the close, close shift and close-and-print buttons by action index.
 */
public final class CloseShiftClickListener implements android.view.View.OnClickListener {

    public final int action;
    public final CloseShiftDialog dialog;

    public CloseShiftClickListener(CloseShiftDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        int action = this.action;
        CloseShiftDialog dialog = this.dialog;
        switch (action) {
            case 0:
                dialog.dismiss();
                return;
            case 1:
                dialog.onCloseShift();
                AnalyticsLogger.logCloseShift(false);
                dialog.dismiss();
                return;
            // Index 2 lands here. Any index other than 0 or 1 is handled the same way.
            default:
                dialog.onCloseShiftAndPrint();
                AnalyticsLogger.logCloseShift(true);
                dialog.dismiss();
                return;
        }
    }
}
