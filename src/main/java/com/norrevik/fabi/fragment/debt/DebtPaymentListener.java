/*
 * Forwards a debt row's edit request to the owning DebtTransactionFragment, which shows that
 * transaction's detail view.
 */
package com.norrevik.fabi.fragment.debt;

import com.norrevik.fabi.holder.debt.DebtItemListener;

import debt.Transaction;

public class DebtPaymentListener implements DebtItemListener {

    final DebtTransactionFragment fragment;

    public DebtPaymentListener(DebtTransactionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void editTransaction(Transaction transaction) {
        fragment.showTransactionDetail(transaction);
    }
}
