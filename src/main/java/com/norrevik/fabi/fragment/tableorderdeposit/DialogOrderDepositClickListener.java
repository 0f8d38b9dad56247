/*
 * Shared click handler for the deposit order dialog's buttons, with the action given at
 * construction. 0 opens the input dialog, 1 clears the search, 2 closes the dialog and any other
 * code confirms the deposit.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.view.View;

public final class DialogOrderDepositClickListener implements View.OnClickListener {
    private final DialogOrderDepositFragment fragment;
    private final int action;

    public DialogOrderDepositClickListener(DialogOrderDepositFragment fragment, int action) {
        super();
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                DialogOrderDepositFragment.showInputDialog(fragment);
                return;
            }

            case 1: {
                DialogOrderDepositFragment.clearSearch(fragment);
                return;
            }

            case 2: {
                fragment.dismiss();
                return;
            }

            // Unlisted codes fall here, so an unexpected value confirms the deposit rather than
            // doing nothing.
            default: {
                DialogOrderDepositFragment.confirmDeposit(fragment);
                return;
            }
        }
    }
}
