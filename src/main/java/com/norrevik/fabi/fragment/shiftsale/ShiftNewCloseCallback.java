/*
 * Handles the result of a shift resync for a ShiftNewFragment. Both callbacks dismiss progress and
 * then stop if the fragment is no longer added. A completion without a result offers an error
 * dialog with a retry task and a close-anyway task. A result refreshes the fragment when it has
 * changes and then shows a resync dialog whose continue task runs checkUnpaidBeforeClose.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.app.Activity;

import com.norrevik.fabi.R;
import com.norrevik.fabi.bussiness.shift.ShiftActionListener;
import com.norrevik.fabi.bussiness.shift.ShiftResyncCloud.ResyncResult;

public class ShiftNewCloseCallback implements ShiftActionListener {
  final ShiftNewFragment shiftFragment;

  public ShiftNewCloseCallback(ShiftNewFragment shiftNewFragment) {
    shiftFragment = shiftNewFragment;
  }

  @Override
  public final void onComplete() {
    shiftFragment.dismissProgress();
    // Progress is dismissed before the isAdded check, so the spinner is cleared even when the
    // fragment has left its activity.
    if (!shiftFragment.isAdded()) return;

    Activity activity = ShiftNewFragment.getContextActivity(shiftFragment);
    ShiftNewRetryRunnable retryTask = new ShiftNewRetryRunnable(this, 0);
    ShiftNewRetryRunnable closeAnywayTask = new ShiftNewRetryRunnable(this, 1);

    boolean noActivity = activity == null;
    if (!noActivity && !activity.isFinishing() && !activity.isDestroyed()) {
      ResyncErrorDialog errorDialog = new ResyncErrorDialog(activity, activity, closeAnywayTask, retryTask);
      errorDialog.setOkText(R.string.close_shift_anyway);
      errorDialog.setCancelText(R.string.get_retry_data);
      errorDialog.show();
    }
  }

  @Override
  public final void onAction(ResyncResult resyncResult) {
    shiftFragment.dismissProgress();
    if(!shiftFragment.isAdded()) return;

    if(resyncResult.hasChanges()) shiftFragment.requestRefresh();

    Activity activity = ShiftNewFragment.getOwnerActivity(shiftFragment);
    ShiftNewRetryRunnable continueTask = new ShiftNewRetryRunnable(this, 2);
    ShiftResyncDialogs.showResyncDialog(activity, resyncResult, continueTask);
  }
}
