/*
 * Routes the two actions of a debt store row to the check-in fragment. Choosing a debt stores the
 * customer as the selected store and redraws the view; choosing payment closes the dialog and then
 * hands the customer to the callback's onPayNow.
 */
package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.customview.StoreSelectionCallback;
import com.norrevik.fabi.holder.debt.DebtStoreListener;
import com.norrevik.fabi.model.store.Customer;

public class CheckInDebtSelectListener implements DebtStoreListener {
    final DialogCheckInDebtFragment fragment;

    public CheckInDebtSelectListener(DialogCheckInDebtFragment f) {
        this.fragment = f;
    }

    @Override
    public void onDebtSelected(Customer customer) {
        DialogCheckInDebtFragment.setSelectedStore(this.fragment, customer);
        this.fragment.refreshView();
    }

    @Override
    public void onPaymentSelected(Customer customer) {
        // Dismissal comes first, so the pay-now handler runs with this dialog already closed.
        this.fragment.dismissDialog(false, false);
        ((StoreSelectionCallback) DialogCheckInDebtFragment.getCallback(this.fragment)).onPayNow(customer);
    }
}
