/*
 * Routes clicks from the ShiftFragment's buttons and tabs to its static handlers. Each instance
 * belongs to one view and carries a fixed action code.
 */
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
    // The action code fixed at construction picks the handler. Any code above 6 opens the debt
    // tab.
    switch (action) {
      // Codes 0 to 4 open the cash menu, go back, close the shift, show the shift detail or open a
      // shift; codes 5 and 6 switch to the list and cash in/out tabs and pass the clicked view.
      case 0: {
        ShiftFragment.showCashMenu(fragment);
        return;
      }
      case 1: {
        ShiftFragment.onBackClick(fragment, view);
        return;
      }
      case 2: {
        ShiftFragment.onCloseShiftClick(fragment);
        return;
      }
      case 3: {
        ShiftFragment.onShiftDetailClick(fragment);
        return;
      }
      case 4: {
        ShiftFragment.openShift(fragment);
        return;
      }
      case 5: {
        ShiftFragment.onListTabClick(fragment, view);
        return;
      }
      case 6: {
        ShiftFragment.onCashInOutTabClick(fragment, view);
        return;
      }
      default: {
        ShiftFragment.onDebtTabClick(fragment, view);
        break;
      }
    }
  }
}
