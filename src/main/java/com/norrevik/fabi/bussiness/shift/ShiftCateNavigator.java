/*
 * Listener for the close dialog that ShiftManager.isShiftValid shows for a shift open over 36
 * hours: onConfirm calls CateActivity.openShift on the stored activity, and onCancel does nothing.
 */
package com.norrevik.fabi.bussiness.shift;

import android.app.Activity;

import com.norrevik.fabi.activities.CateActivity;

public class ShiftCateNavigator
implements ShiftDialogListener {
    final Activity activity;
    final ShiftManager manager;

    public ShiftCateNavigator(ShiftManager shiftManager, Activity activity) {
        this.manager = shiftManager;
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onConfirm() {
        CateActivity.openShift(this.activity);
    }
}
