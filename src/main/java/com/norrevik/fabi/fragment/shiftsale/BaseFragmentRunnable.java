/*
 * Defers opening a cash-count dialog with a stored amount. The type code fixed at construction
 * picks the ShiftFragment dialog or the ShiftNewFragment one.
 */
package com.norrevik.fabi.fragment.shiftsale;

import com.norrevik.fabi.fragment.BaseFragment;

public final class BaseFragmentRunnable implements Runnable {
  public final int action;
  public final BaseFragment fragment;
  public final double amount;

  public BaseFragmentRunnable(final BaseFragment fragment, double amount, int type) {
    this.action = type;
    this.fragment = fragment;
    this.amount = amount;
  }

  @Override
  public final void run() {
    // Code 0 casts the fragment to ShiftFragment and any other code casts it to ShiftNewFragment,
    // so a fragment of the wrong kind throws ClassCastException.
    switch (action) {
      case 0: {
        ShiftFragment.showCashCountDialog((ShiftFragment) fragment, amount);
        return;
      }
      default: {
        ShiftNewFragment.showCountMoneyDialog((ShiftNewFragment) fragment, amount);
        return;
      }
    }
  }
}
