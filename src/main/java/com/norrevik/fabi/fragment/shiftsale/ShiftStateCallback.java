/*
 * Receives the outcome of a shift resync for a ShiftFragment and offers the next step of closing.
 * Both callbacks first dismiss the progress indicator and stop if the fragment is no longer added.
 * onComplete shows a ResyncErrorDialog with two ShiftStateRunnable actions. onAction refreshes the
 * shift views when the result has changes, then hands the result to ShiftResyncDialogs.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.app.Activity;

import com.norrevik.fabi.R;
import com.norrevik.fabi.bussiness.shift.ShiftActionListener;
import com.norrevik.fabi.bussiness.shift.ShiftResyncCloud;

public class ShiftStateCallback implements ShiftActionListener {
    final ShiftFragment shiftFragment;

    public ShiftStateCallback(ShiftFragment context) {
        shiftFragment = context;
    }

    @Override
    public final void onComplete() {
        shiftFragment.dismissProgress();

        if (shiftFragment.isAdded()) {
            Activity activity = ShiftFragment.getShiftActivity(shiftFragment);

            // ShiftStateRunnable sends type 0 to beginCloseShift and any other value, here 1, to
            // checkCloseShiftPermission.
            Runnable startNewShiftAction = new ShiftStateRunnable(this, 0);
            Runnable cancelAction = new ShiftStateRunnable(this, 1);

            // A finishing or destroyed activity gets no dialog, so in that case the user sees no
            // follow-up prompt.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                ResyncErrorDialog dialog = new ResyncErrorDialog(
                        activity,
                        activity,
                        cancelAction,
                        startNewShiftAction);

                dialog.setOkText(R.string.close_shift_anyway);
                dialog.setCancelText(R.string.get_retry_data);

                dialog.show();
            }
        }
    }

    @Override
    public final void onAction(ShiftResyncCloud.ResyncResult result) {
        shiftFragment.dismissProgress();

        if (!shiftFragment.isAdded()) {
            return;
        }

        boolean fromCurrentShift = result.hasChanges();

        if (fromCurrentShift) {
            shiftFragment.updateShiftViews();
        }

        // Type 2 falls into ShiftStateRunnable's default branch, so it checks close-shift
        // permission.
        Runnable startNewShiftOp = new ShiftStateRunnable(this, 2);
        Activity activity = ShiftFragment.getDebtActivity(shiftFragment);
        ShiftResyncDialogs.showResyncDialog(activity, result, startNewShiftOp);
    }
}
