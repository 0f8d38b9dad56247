/*
 * Routes the button clicks on the customer-debt screen to TransactionDebtByCustomerFragment, with
 * the action code chosen at construction.
 */
package com.norrevik.fabi.fragment.debt;

import android.view.View;

public final class TransactionDebtByCustomerClickListener implements View.OnClickListener {

    public final int action;
    public final TransactionDebtByCustomerFragment fragment;

    public TransactionDebtByCustomerClickListener(TransactionDebtByCustomerFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 to 7 map to edit customer, save, pick dates, clear dates, print, back, debt tab
        // and paid tab; any other code falls to default, which opens the payment dialog in CREATE
        // mode.
        switch (action) {
            default:
                // A null transaction asks the dialog to start a new payment with nothing filled
                // in.
                fragment.showPaymentMethodDialog("CREATE", null);
                break;

            case 0:
                TransactionDebtByCustomerFragment.showEditCustomerDialog(fragment);
                break;

            case 1:
                TransactionDebtByCustomerFragment.saveCustomerDebt(fragment);
                break;

            case 2:
                TransactionDebtByCustomerFragment.showDateRangePicker(fragment);
                break;

            case 3:
                TransactionDebtByCustomerFragment.clearDateFilter(fragment);
                break;

            case 4:
                TransactionDebtByCustomerFragment.printCustomerDebt(fragment);
                break;

            case 5:
                // Only back needs the clicked view passed on.
                TransactionDebtByCustomerFragment.goBack(fragment, view);
                break;

            case 6:
                TransactionDebtByCustomerFragment.showDebtTab(fragment);
                break;

            case 7:
                TransactionDebtByCustomerFragment.showPaidTab(fragment);
                break;
        }
    }
}
