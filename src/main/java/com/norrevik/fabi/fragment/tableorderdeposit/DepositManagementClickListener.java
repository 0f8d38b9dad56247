/*
 * Dispatches clicks on the deposit list screen by mode: 0 opens the date picker, 1 navigates back,
 * 2 creates a deposit when permitted, 3 resets the date filter, 4 shows the search bar, and any
 * other value clears the search.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.view.View;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;

public final class DepositManagementClickListener implements View.OnClickListener {
    public final int mode;
    public final DepositManagementFragment fragment;

    public DepositManagementClickListener(DepositManagementFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 4:
                DepositManagementFragment.showSearchBar(fragment);
                break;
            case 1:
                DepositManagementFragment.navigateBack(fragment, v);
                break;
            case 0:
                DepositManagementFragment.showDatePicker(fragment);
                break;
            case 3:
                DepositManagementFragment.resetDateFilter(fragment);
                break;
            case 2:
                // Creating a deposit requires the BOOKING.CREATE permission. Without it, the
                // permission message is passed to PosHelper.toast.
                if (App.getInstance().getLocalDataStore().hasPermission("BOOKING.CREATE")) {
                    // null is passed here, whereas DepositItemActionListener passes the existing
                    // Sale when an item is opened.
                    fragment.createDeposit(null);
                } else {
                    PosHelper.toast(R.string.mess_permission);
                }
                break;
            default:
                // Covers every mode outside 0 to 4 and passes the clicked view along.
                DepositManagementFragment.clearSearch(fragment, v);
                break;
        }
    }
}
