/*
 * Shift-dialog listener bound to a NewManagementTabletFragment. Its cancel and confirm callbacks
 * are both empty, so neither choice does anything here.
 */
package com.norrevik.fabi.fragment.setting;

import com.norrevik.fabi.bussiness.shift.ShiftDialogListener;

public class IdleShiftCallback implements ShiftDialogListener {
   final NewManagementTabletFragment fragment;

   public IdleShiftCallback(NewManagementTabletFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onCancel() {
   }

   @Override
   public final void onConfirm() {
   }
}
