/*
 * A PIN prompt tied to a ShiftNewFragment. Once the PIN is verified, it opens the shift history
 * tab in the parent activity and then closes itself.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.content.Context;

import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.dialog.PinRequestDialog;

public class ShiftCloseConfirmDialog2 extends PinRequestDialog {
  final ShiftNewFragment shiftFragment;

  public ShiftCloseConfirmDialog2(ShiftNewFragment shiftNewFragment, Context context, String title, String message) {
    super(context, title, message);
    shiftFragment = shiftNewFragment;
  }

  @Override
  public final void onPinVerified(boolean verified) {
    // If the PIN is not verified, the dialog stays open.
    if (verified) {
      CateActivity.openShiftHistoryTab(ShiftNewFragment.getParentActivity(shiftFragment));
      dismiss();
    }
  }
}
