/*
 * Reacts to debt-order actions from a list holder. Only paying does work: it builds a
 * debt-transaction print job and hands it to SynService, while viewing and cancelling are ignored.
 */
package com.norrevik.fabi.fragment.shiftsale;

import com.norrevik.fabi.holder.debt.OrderActionListener;
import com.norrevik.fabi.service.SynService;

import debt.Transaction;
import app.config2.PrintAction;

public class DebtPrintCallback implements OrderActionListener {
  final ShiftNewFragment shiftFragment;

  public DebtPrintCallback(ShiftNewFragment shiftFragment) {
    this.shiftFragment = shiftFragment;
  }

  @Override
  public final void onViewOrder(Transaction transaction) {
  }

  @Override
  public final void onPayOrder(Transaction transaction) {
    // The action string picks the kind of print job, and the transaction to print travels on the
    // action itself.
    PrintAction printAction = new PrintAction("PRINT_TRANSACTION_DEBT");
    printAction.setTransactionDebt(transaction);
    ShiftNewFragment.getBaseActivity(shiftFragment);
    SynService.printJob(printAction);
  }

  @Override
  public final void onCancelOrder(Transaction transaction) {
  }
}
