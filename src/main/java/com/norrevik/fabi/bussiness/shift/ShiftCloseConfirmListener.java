/*
 * Close-dialog listener that ShiftManager.checkShiftOpen builds for a shift open over 36 hours:
 * confirming first runs the wrapped listener's onConfirm and then calls CateActivity.openShift on
 * the activity, while cancelling does nothing.
 */
package com.norrevik.fabi.bussiness.shift;

import android.app.Activity;

import com.norrevik.fabi.activities.CateActivity;

public class ShiftCloseConfirmListener
implements ShiftDialogListener {
    final Activity activity;
    final ShiftDialogListener listener;
    final ShiftManager manager;

    public ShiftCloseConfirmListener(ShiftManager shiftManager, ShiftDialogListener shiftDialogListener, Activity activity) {
        this.manager = shiftManager;
        this.listener = shiftDialogListener;
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onConfirm() {
        this.listener.onConfirm();
        CateActivity.openShift(this.activity);
    }
}
