/*
 * Closes the shift shown in a HistoryOrderFragment, either plainly or with a printed report. Both
 * paths set the shift's print-report flag to 0 or 1 and then call ShiftManager.closeShift, which
 * returns the string "OK" on success or an error text otherwise. On success the fragment shows
 * progress and posts a follow-up runnable to run three seconds later on its handler. On failure
 * two toasts show the database error with its text and a close-failure message.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.content.Context;
import android.os.Handler;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.shift.ShiftManager;
import com.norrevik.fabi.dialog.CloseShiftDialog;
import com.norrevik.fabi.util.ToastUtil;

import app.report2.ShiftReport;

public class HistoryOrderCloseDialog extends CloseShiftDialog {
  public static final int DEFAULT_TYPE = 0;
  final HistoryOrderFragment orderFragment;
  final ShiftReport listener;

  public HistoryOrderCloseDialog(HistoryOrderFragment historyOrderFragment,
                                 Context context, ShiftReport listener) {
    super(context);
    this.orderFragment = historyOrderFragment;
    this.listener = listener;
  }

  @Override
  public final void onCloseShift() {
    ShiftManager shiftManager = App.getInstance().getShiftManager();
    // The flag is set before closeShift is called so that the shift carries it when it closes.
    HistoryOrderFragment.getShift(orderFragment).getExtraData().setPrintReport(0);
    String response = shiftManager.closeShift(HistoryOrderFragment.getShift(orderFragment));
    // Any reply other than exactly "OK", null included, counts as a failure, and the reply is
    // appended to the error toast.
    if ("OK".equals(response)) {
      orderFragment.showProgress(HistoryOrderFragment.getHostActivity(orderFragment));
      Handler handler = HistoryOrderFragment.getHandler(orderFragment);
      ShiftFragmentRunnable state = new ShiftFragmentRunnable(this, 0);
      // The follow-up runnable, with code 0, runs 3000 ms later on the fragment's handler.
      handler.postDelayed(state, 3000);
      orderFragment.updateButtonVisibility();
    } else {
      ToastUtil.showToastText(App.getInstance().getStringRes(R.string.db_error) +
          ": " + response);
      ToastUtil.showToastResId(R.string.close_shift_fail);
    }
  }

  @Override
  public final void onCloseShiftAndPrint() {
    ShiftManager shiftManager = App.getInstance().getShiftManager();
    HistoryOrderFragment.getShift(orderFragment).getExtraData().setPrintReport(1);
    String response = shiftManager.closeShift(HistoryOrderFragment.getShift(orderFragment));
    if ("OK".equals(response)) {
      orderFragment.updateButtonVisibility();
      orderFragment.showProgress(HistoryOrderFragment.getCurrentActivity(orderFragment));
      Handler handler = HistoryOrderFragment.getUiHandler(orderFragment);
      Runnable runnable = new ShiftPrintRunnable(this, listener, 0);
      handler.postDelayed(runnable, 3000);
    } else {
      ToastUtil.showToastText(App.getInstance().getStringRes(R.string.db_error) +
          ": " + response);
      ToastUtil.showToastResId(R.string.close_shift_fail);
    }
  }
}
