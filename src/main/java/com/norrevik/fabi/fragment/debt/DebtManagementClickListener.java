/*
 * Routes clicks from several views of the debt management screen to static fragment handlers. The
 * action code fixed when the listener is attached picks the handler.
 */
package com.norrevik.fabi.fragment.debt;

import android.view.View;

public final class DebtManagementClickListener implements View.OnClickListener {
    public final int action;
    public final DebtManagementFragment fragment;

    public DebtManagementClickListener(DebtManagementFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // 0 goes back, 1 opens the create-debt dialog, 2 shows the filter menu and 3 clears the
        // search. Any other value refreshes the list.
        switch (action) {
            case 0:
                DebtManagementFragment.onBackClick(fragment, v);
                return;
            case 1:
                DebtManagementFragment.openCreateDebtDialog(fragment);
                return;
            case 2:
                DebtManagementFragment.showFilterMenu(fragment);
                return;
            case 3:
                DebtManagementFragment.clearSearch(fragment);
                return;
            default:
                DebtManagementFragment.refreshDebts(fragment);
                return;
        }
    }
}
