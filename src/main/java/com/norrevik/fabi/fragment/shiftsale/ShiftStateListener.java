/*
 * A dialog listener for a ShiftFragment. Confirm does nothing, and cancel reloads the open shifts
 * and then refreshes the shift state, in that order.
 */
package com.norrevik.fabi.fragment.shiftsale;

import com.norrevik.fabi.bussiness.shift.ShiftDialogListener;

public class ShiftStateListener implements ShiftDialogListener {
    final ShiftFragment shiftFragment;

    public ShiftStateListener(ShiftFragment context) {
        shiftFragment = context;
    }

    @Override
    public final void onConfirm() {
    }

    @Override
    public final void onCancel() {
        shiftFragment.loadOpenShifts();
        shiftFragment.refreshShiftState();
    }
}
