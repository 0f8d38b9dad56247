/*
 * Carries one of the follow-up steps offered after a resync back to the ShiftNewFragment. Code 0
 * restarts the close through startCloseShift; code 1 and every other code call
 * checkUnpaidBeforeClose.
 */
package com.norrevik.fabi.fragment.shiftsale;

public final class ShiftNewRetryRunnable implements Runnable {
  public final int action;
  public final ShiftNewCloseCallback owner;

  public ShiftNewRetryRunnable(ShiftNewCloseCallback owner, int action) {
    this.action = action;
    this.owner = owner;
  }

  @Override
  public final void run() {
    int action = this.action;
    ShiftNewCloseCallback owner = this.owner;
    switch (action) {
      case 0:{
        // The fragment is read from the owning callback when the task runs.
        ShiftNewFragment fragment = owner.shiftFragment;
        fragment.startCloseShift();
        return;
      }
      case 1: {
        ShiftNewFragment fragment = owner.shiftFragment;
        fragment.checkUnpaidBeforeClose();
          return;
      }
        default: {
          ShiftNewFragment fragment = owner.shiftFragment;
          fragment.checkUnpaidBeforeClose();
        }
    }
  }
}
