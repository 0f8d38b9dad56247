package com.norrevik.fabi.fragment.shiftsale;

import android.content.Context;

import com.norrevik.fabi.dialog.CloseShiftDialog;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;

/**
 * The close choice of ShiftFragment: a plain close (action 2) or a close that prints the report
 * (action 3), both run on TaskManager.
 */
public class ShiftActionDialog extends CloseShiftDialog {
    final ShiftFragment shiftFragment;

    public ShiftActionDialog(ShiftFragment shiftFragment, Context context) {
        super(context);
        this.shiftFragment = shiftFragment;
    }

    @Override
    public final void onCloseShift() {
        TaskManager.getInstance().execute(new ShiftFragmentRunnable2(shiftFragment, 2));
    }

    @Override
    public final void onCloseShiftAndPrint() {
        TaskManager.getInstance().execute(new ShiftFragmentRunnable2(shiftFragment, 3));
    }
}
