/*
 * Passes the close-shift dialog's two choices to background work on the TaskManager pool: a plain
 * close queues ShiftNewActionRunnable code 8, and close-and-print queues code 7.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.content.Context;

import com.norrevik.fabi.dialog.CloseShiftDialog;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;

public class ShiftNewCloseDialog extends CloseShiftDialog {
  final ShiftNewFragment shiftFragment;

  public ShiftNewCloseDialog(ShiftNewFragment shiftNewFragment, Context context) {
    super(context);
    shiftFragment = shiftNewFragment;
  }

  @Override
  public final void onCloseShift() {
    ShiftNewFragment fragment = this.shiftFragment;
    // getClass() makes a null fragment throw NullPointerException here, before the task is built.
    fragment.getClass();
    TaskManager.getInstance().execute(new ShiftNewActionRunnable(fragment, 8));
  }

  @Override
  public final void onCloseShiftAndPrint() {
    ShiftNewFragment fragment = this.shiftFragment;
    fragment.getClass();
    TaskManager.getInstance().execute(new ShiftNewActionRunnable(fragment, 7));
  }
}
