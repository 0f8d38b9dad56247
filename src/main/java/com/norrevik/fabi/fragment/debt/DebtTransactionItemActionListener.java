/*
 * Handles the view, cancel and print actions on one debt transaction row in
 * TransactionDebtByCustomerFragment. Viewing and cancelling share one gate: only an undeleted PAID
 * transaction recorded in the fragment's current store shift can be edited or deleted; anything
 * else gets a toast. Printing stamps the fragment's debt amount onto the transaction and queues a
 * print job through SynService.
 */
package com.norrevik.fabi.fragment.debt;

import android.text.TextUtils;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.debt.OrderActionListener;
import com.norrevik.fabi.service.SynService;

import app.config2.PrintAction;
import debt.Transaction;

public class DebtTransactionItemActionListener implements OrderActionListener {

    final TransactionDebtByCustomerFragment fragment;

    public DebtTransactionItemActionListener(TransactionDebtByCustomerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onViewOrder(Transaction transaction) {
        // The fragment's store is read twice, null-checked first and then compared, so a null
        // store or empty shift id ends in the toast rather than an exception.
        if (transaction.getType().equals("PAID") && !transaction.isDeleted() &&
                TransactionDebtByCustomerFragment.getTransactionStore(fragment) != null && !TextUtils.isEmpty(transaction.getShiftId()) &&
                transaction.getShiftId().equals(TransactionDebtByCustomerFragment.getTransactionStore(fragment).getShiftId())) {
            fragment.showPaymentMethodDialog("EDIT", transaction);
        } else {
            PosHelper.toast(R.string.mess_not_delete_transaction);
        }
    }

    @Override
    public final void onPayOrder(Transaction transaction) {
        // This changes the caller's Transaction object in place, so the printed slip shows the
        // customer's current outstanding debt, not the amount stored with this payment.
        transaction.setRemainingAmount(TransactionDebtByCustomerFragment.getDebtAmount(fragment));
        PrintAction action = new PrintAction("PRINT_TRANSACTION_DEBT");
        action.setTransactionDebt(transaction);
        TransactionDebtByCustomerFragment.getParentActivity(fragment);
        SynService.printJob(action);
    }

    @Override
    public final void onCancelOrder(Transaction transaction) {
        // Same gate as onViewOrder; deletion is offered only for a PAID payment in the open shift.
        if (transaction.getType().equals("PAID") && !transaction.isDeleted() &&
                TransactionDebtByCustomerFragment.getTransactionStore(fragment) != null && !TextUtils.isEmpty(transaction.getShiftId()) &&
                transaction.getShiftId().equals(TransactionDebtByCustomerFragment.getTransactionStore(fragment).getShiftId())) {
            TransactionDebtByCustomerFragment.showDeleteTransactionDialog(fragment, transaction);
        } else {
            PosHelper.toast(R.string.mess_not_delete_transaction);
        }
    }


}
