/*
 * Routes a debt row's detail, print and create actions to TransactionDebtByCustomerFragment,
 * opening the paid-detail, sale-detail or payment-method dialog.
 */
package com.norrevik.fabi.fragment.debt;

import android.text.TextUtils;

import debt.Transaction;

import com.norrevik.fabi.holder.debt.OrderListener;

public class DebtTransactionItemListener implements OrderListener {

    final TransactionDebtByCustomerFragment fragment;

    public DebtTransactionItemListener(TransactionDebtByCustomerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showTransactionDetail(Transaction transaction) {
        TransactionDebtByCustomerFragment.showPaidDetailDialog(fragment, transaction);
    }

    @Override
    public void printTransactionIfPresent(Transaction transaction) {
        // A transaction with an empty or null tran id has no linked sale, so nothing is shown.
        if (!TextUtils.isEmpty(transaction.getTranId())) {
            TransactionDebtByCustomerFragment.showSaleDetailDialog(fragment, transaction);
        }
    }

    @Override
    public void createTransaction(Transaction transaction) {
        // "CREATE" selects the new-payment mode of the same dialog that onViewOrder opens with
        // "EDIT".
        fragment.showPaymentMethodDialog("CREATE", transaction);
    }
}
