/*
 * Behaves like ShiftCloseConfirmListener but is used by checkShiftOpen for a shift begun on an
 * earlier day: onConfirm runs the wrapped listener's onConfirm and then CateActivity.openShift,
 * and onCancel does nothing.
 */
package com.norrevik.fabi.bussiness.shift;

import android.app.Activity;

import com.norrevik.fabi.activities.CateActivity;

public class ShiftCloseConfirmListenerAlt
implements ShiftDialogListener {
    final Activity activity;
    final ShiftDialogListener listener;
    final ShiftManager manager;

    public ShiftCloseConfirmListenerAlt(ShiftManager shiftManager, ShiftDialogListener shiftDialogListener, Activity activity) {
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
