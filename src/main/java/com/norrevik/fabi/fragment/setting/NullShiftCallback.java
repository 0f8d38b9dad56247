/*
 * Shift-dialog listener bound to a NewManagementTabletFragment. Both callbacks are empty, so
 * cancel and confirm do nothing here.
 */
package com.norrevik.fabi.fragment.setting;

import com.norrevik.fabi.bussiness.shift.ShiftDialogListener;

public class NullShiftCallback implements ShiftDialogListener {
   final NewManagementTabletFragment fragment;

   public NullShiftCallback(NewManagementTabletFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onCancel() {
   }

   @Override
   public final void onConfirm() {
   }
}
