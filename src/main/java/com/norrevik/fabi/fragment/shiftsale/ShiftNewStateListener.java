/*
 * Listens to a shift dialog for a ShiftNewFragment. Confirming does nothing, while cancelling logs
 * the fragment tag and refreshes its warning views.
 */
package com.norrevik.fabi.fragment.shiftsale;

import com.norrevik.fabi.bussiness.shift.ShiftDialogListener;

public class ShiftNewStateListener implements ShiftDialogListener {
  final ShiftNewFragment shiftFragment;

  public ShiftNewStateListener(ShiftNewFragment shiftNewFragment) {
    shiftFragment = shiftNewFragment;
  }

  @Override
  public final void onConfirm() {
  }

  @Override
  public final void onCancel() {
    ShiftNewFragment.logFragmentTag(shiftFragment);
    shiftFragment.updateWarningViews();
  }
}
