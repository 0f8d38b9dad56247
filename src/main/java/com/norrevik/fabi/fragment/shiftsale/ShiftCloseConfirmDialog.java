/*
 * A PIN prompt for a ShiftFragment. A correct PIN opens the shift-history tab of the fragment's
 * sale activity through CateActivity and then dismisses; a wrong PIN leaves the dialog open.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.content.Context;

import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.dialog.PinRequestDialog;

public class ShiftCloseConfirmDialog extends PinRequestDialog {
    final ShiftFragment shiftFragment;

    public ShiftCloseConfirmDialog(ShiftFragment context, Context context1, String headerText, String messageText) {
        super(context1, headerText, messageText);
        shiftFragment = context;
    }

    @Override
    public final void onPinVerified(boolean isCorrect) {
        if (isCorrect) {
            CateActivity.openShiftHistoryTab(ShiftFragment.getSaleActivity(shiftFragment));
            dismiss();
        }
    }
}
