package com.norrevik.fabi.holder.debt;

import debt.DebtSummary;

/**
 * Row actions of a debt summary; DebtCountHolder casts it to DebtReconciliationItemCallback on
 * clicks.
 */
public interface DebtCountListener {
    void onPayClicked(DebtSummary customer);

    void onDeleteClicked(DebtSummary customer);
}
