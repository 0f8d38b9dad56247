/*
 * Handles debt-order actions for a ShiftFragment, and only paying does anything. Paying builds a
 * PRINT_TRANSACTION_DEBT print action that carries the transaction and hands it to
 * SynService.printJob.
 */
package com.norrevik.fabi.fragment.shiftsale;

import app.config2.PrintAction;
import com.norrevik.fabi.holder.debt.OrderActionListener;
import com.norrevik.fabi.service.SynService;
import debt.Transaction;

public class ShiftDebtListener implements OrderActionListener {
    final ShiftFragment shiftFragment;

    public ShiftDebtListener(ShiftFragment context) {
        shiftFragment = context;
    }

    /**
     * Left empty, so viewing an order has no effect through this listener; onCancelOrder below is
     * empty as well.
     */
    @Override
    public final void onViewOrder(Transaction transaction) {
    }

    @Override
    public final void onPayOrder(Transaction transaction) {
        PrintAction printAction = new PrintAction("PRINT_TRANSACTION_DEBT");
        printAction.setTransactionDebt(transaction);
        ShiftFragment.getDebtActivity(shiftFragment);
        SynService.printJob(printAction);
    }

    @Override
    public final void onCancelOrder(Transaction transaction) {
    }

}
