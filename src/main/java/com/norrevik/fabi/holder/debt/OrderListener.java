package com.norrevik.fabi.holder.debt;

import debt.Transaction;

/**
 * Row actions of a debt transaction; OrderHolder casts it to DebtTransactionItemListener on every
 * click.
 */
public interface OrderListener {
    void showTransactionDetail(Transaction transaction);

    void printTransactionIfPresent(Transaction transaction);

    void createTransaction(Transaction transaction);
}
