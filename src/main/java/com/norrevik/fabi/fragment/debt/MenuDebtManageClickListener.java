/*
 * One click listener for the debt-management menu, with its action code chosen at construction.
 */
package com.norrevik.fabi.fragment.debt;

import android.view.View;

public final class MenuDebtManageClickListener implements View.OnClickListener {

    public final int action;
    public final MenuDebtManageFragment fragment;

    public MenuDebtManageClickListener(MenuDebtManageFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 goes back and 1 opens transactions; every other code, negative ones included,
        // opens debt management.
        switch (action) {
            case 0:
                fragment.handleBack(view);
                break;

            case 1:
                fragment.openTransactions(view);
                break;

            default:
                fragment.openDebtManagement(view);
                break;
        }
    }
}
