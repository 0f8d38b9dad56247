/*
 * One click-listener class serves several views of a HistoryShiftFragment, and the action code
 * given at construction chooses the handler.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.view.View;

public final class HistoryShiftClickListener implements View.OnClickListener {
  public final int action;
  public final HistoryShiftFragment fragment;

  public HistoryShiftClickListener(HistoryShiftFragment fragment, int i) {
    this.action = i;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    // Codes 0 to 2 hide the keyboard, open the date-range dialog or clear the search text; any
    // other code clears the date filter.
    switch (action) {
      case 0: {
        fragment.hideKeyboard(view);
        return;
      }
      case 1: {
        HistoryShiftFragment.showDateRangeDialog(fragment);
        return;
      }
      case 2: {
        fragment.clearSearchText(view);
        return;
      }
      default: {
        fragment.clearDateFilter();
        break;
      }
    }
  }
}
