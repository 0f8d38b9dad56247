/*
 * Handles clicks on the deposit menu by mode: 0 goes back, 1 opens deposit management, 2 opens the
 * sales report, and any other value opens bookings; each call receives the clicked view.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.view.View;

public final class MenuDepositClickListener implements View.OnClickListener {
    public final int mode;
    public final MenuDepositManagementFragment fragment;

    public MenuDepositClickListener(MenuDepositManagementFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 2:
                MenuDepositManagementFragment.openReportSales(fragment, v);
                break;
            case 1:
                MenuDepositManagementFragment.openDepositManagement(fragment, v);
                break;
            case 0:
                MenuDepositManagementFragment.onBackClicked(fragment, v);
                break;
            // Any mode other than 0, 1 or 2 reaches openBookings.
            default:
                MenuDepositManagementFragment.openBookings(fragment, v);
                break;
        }
    }
}
