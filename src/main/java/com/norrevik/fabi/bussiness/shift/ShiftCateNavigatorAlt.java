/*
 * Listener for the close dialog that ShiftManager.isShiftValid shows for a shift begun on an
 * earlier day; like ShiftCateNavigator, onConfirm calls CateActivity.openShift on the stored
 * activity, and onCancel does nothing.
 */
package com.norrevik.fabi.bussiness.shift;

import android.app.Activity;

import com.norrevik.fabi.activities.CateActivity;

public class ShiftCateNavigatorAlt
implements ShiftDialogListener {
    final Activity activity;
    final ShiftManager manager;

    public ShiftCateNavigatorAlt(ShiftManager shiftManager, Activity activity) {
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
