/*
 * Close-shift dialog that ShiftManager.showShiftDialog creates; when the ShiftForceCloseDialog
 * base reports a force close through onShiftForceClosed, the dialog forwards it to the listener's
 * onConfirm.
 */
package com.norrevik.fabi.bussiness.shift;

import android.content.Context;

import com.norrevik.fabi.dialog.ShiftForceCloseDialog;

public class ShiftCloseDialog
extends ShiftForceCloseDialog {
    final ShiftDialogListener listener;
    final ShiftManager manager;

    public ShiftCloseDialog(ShiftManager shiftManager, Context context, String message, ShiftDialogListener shiftDialogListener) {
        super(context, message);
        this.manager = shiftManager;
        this.listener = shiftDialogListener;
    }

    @Override
    public final void onShiftForceClosed() {
        this.listener.onConfirm();
    }
}
