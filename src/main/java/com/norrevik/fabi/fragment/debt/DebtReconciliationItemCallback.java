/*
 * Bridges row actions in the reconciliation list to the fragment. The pay action opens the payment
 * dialog and the delete action opens the detail dialog for the same customer.
 */
package com.norrevik.fabi.fragment.debt;

import com.norrevik.fabi.holder.debt.DebtCountListener;
import debt.DebtSummary;

public class DebtReconciliationItemCallback implements DebtCountListener {
    final DebtReconciliationFragment fragment;

    public DebtReconciliationItemCallback(DebtReconciliationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPayClicked(DebtSummary customer) {
        DebtReconciliationFragment.showPaymentDialog(fragment, customer);
    }

    @Override
    public final void onDeleteClicked(DebtSummary customer) {
        // The delete action does not delete here; it opens the detail dialog.
        DebtReconciliationFragment.showDetailDialog(fragment, customer);
    }
}
