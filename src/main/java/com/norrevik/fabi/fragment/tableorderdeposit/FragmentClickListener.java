/*
 * Click handler shared by two fragments, with the action code picking the target. Codes 0 and 1
 * open the date picker and go back on a BookingsManagementFragment; any other code dismisses a
 * PickTableDepositFragment.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class FragmentClickListener implements View.OnClickListener {
    private final Fragment fragment;
    private final int action;

    public FragmentClickListener(Fragment fragment, int action) {
        super();
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                // The fragment is cast on each click, so the code must match the type of fragment
                // passed in.
                BookingsManagementFragment.showDatePicker((BookingsManagementFragment) fragment);
                return;
            }

            case 1: {
                BookingsManagementFragment.onBackClicked((BookingsManagementFragment) fragment, v);
                return;
            }

            default: {
                ((PickTableDepositFragment) fragment).dismiss();
                return;
            }
        }
    }
}
