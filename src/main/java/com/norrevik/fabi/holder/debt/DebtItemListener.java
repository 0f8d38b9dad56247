package com.norrevik.fabi.holder.debt;

import debt.Transaction;

/**
 * Told when a debt row is tapped; DebtDetailHolder calls it on click.
 */
public interface DebtItemListener {
    void editTransaction(Transaction transaction);
}
