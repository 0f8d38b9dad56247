package com.norrevik.fabi.fragment.shiftsale;

import android.view.View;

public final class ShiftFragmentClickListener implements View.OnClickListener {
  public final int action;
  public final ShiftFragment fragment;

  public ShiftFragmentClickListener(ShiftFragment fragment, int i) {
    this.action = i;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    // The action code fixed at construction picks the handler. Any code above 6 opens the more
    // menu.
    switch (action) {
      case 0: {
        ShiftFragment.onCloseShiftClick(fragment);
        return;
      }
      case 1: {
        ShiftFragment.onCashMenuClick(fragment, view);
        return;
      }
      case 2: {
        ShiftFragment.onPrintClick(fragment);
        return;
      }
      case 3: {
        ShiftFragment.onHistoryClick(fragment);
        return;
      }
      case 4: {
        ShiftFragment.onRefreshClick(fragment);
        return;
      }
      case 5: {
        ShiftFragment.onCashInClick(fragment, view);
        return;
      }
      case 6: {
        ShiftFragment.onCashOutClick(fragment, view);
        return;
      }
      default: {
        ShiftFragment.onMoreClick(fragment, view);
        break;
      }
    }
  }
}
