/*
 * Routes clicks on the debt transaction screen to the fragment by action code: 0 goes back, 1
 * clears the search and any other value opens the date picker.
 */
package com.norrevik.fabi.fragment.debt;

import android.view.View;

public final class DebtTransactionClickListener implements View.OnClickListener {
    public final int action;
    public final DebtTransactionFragment fragment;

    public DebtTransactionClickListener(DebtTransactionFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0 -> fragment.handleBack(v);
            case 1 -> fragment.clearSearch();
            default -> fragment.showDatePicker();
        }
    }
}
