/*
 * Callback with view, pay and cancel actions, each taking a debt Transaction.
 */
package com.norrevik.fabi.holder.debt;

import debt.Transaction;

public interface OrderActionListener {
    void onViewOrder(Transaction order);

    void onPayOrder(Transaction order);

    void onCancelOrder(Transaction order);
}
