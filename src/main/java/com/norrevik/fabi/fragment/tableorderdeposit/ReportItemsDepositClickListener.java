/*
 * Routes clicks on the deposit items report: mode 0 opens the date picker, and any other mode goes
 * back with the clicked view.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.view.View;

public final class ReportItemsDepositClickListener implements View.OnClickListener {
    public final int mode;
    public final ReportItemsDepositFragment fragment;

    public ReportItemsDepositClickListener(ReportItemsDepositFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                ReportItemsDepositFragment.showDatePicker(fragment);
                break;
            // Every mode except 0 lands here.
            default:
                ReportItemsDepositFragment.onBackClicked(fragment, v);
                break;
        }
    }
}
