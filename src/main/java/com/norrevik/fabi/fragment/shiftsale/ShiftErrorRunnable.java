/*
 * Shows a toast that joins the database-error string and the stored message. The action code
 * selects a branch, but each branch builds the same text; for example, code 2 with "timeout" shows
 * the db_error string, then ": ", then "timeout".
 */
package com.norrevik.fabi.fragment.shiftsale;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.ToastUtil;

public final class ShiftErrorRunnable implements Runnable {
  public final int action;
  public final String message;

  public ShiftErrorRunnable(String message, int i) {
    this.action = i;
    this.message = message;
  }

  @Override
  public final void run() {
    int action = this.action;
    String message = this.message;
    switch (action) {
      case 0:
      case 1: {
        // A null message is appended as the text "null" by string concatenation.
        ToastUtil.showToastText(App.getInstance()
            .getStringRes(R.string.db_error) + ": " + message);
        return;
      }
      case 2: {
        ToastUtil.showToastText(App.getInstance()
            .getStringRes(R.string.db_error) + ": " + message);
        return;
      }
      default: {
        ToastUtil.showToastText(App.getInstance()
            .getStringRes(R.string.db_error) + ": " + message);
        return;
      }
    }
  }
}
