/*
 * Click listener shared by the management tablet screen's buttons. Each instance holds a fixed
 * index given when it is built, and onClick maps that index to one action on the given
 * NewManagementTabletFragment. Most actions are static helpers on the fragment that take it as an
 * argument. Device info and the case 16 shift screen go through CateActivity with the fragment's
 * host activity instead.
 */
package com.norrevik.fabi.fragment.setting;

import com.norrevik.fabi.activities.CateActivity;
import android.view.View;

public final class NewManagementTabletClickListener implements View.OnClickListener {

    /**
     * Set once per view at construction and never changed. Values with no case of their own,
     * including 15 and negatives, reach the default branch.
     */
    public final int index;
    public final NewManagementTabletFragment fragment;

    public NewManagementTabletClickListener(NewManagementTabletFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Dispatches the click to the fragment action selected by index
        switch (this.index) {
            case 0:
                NewManagementTabletFragment.openShiftHistory(fragment); return;
            case 1:
                NewManagementTabletFragment.openShopSetting(fragment); return;
            case 2:
                // This case takes the activity from the fragment rather than the fragment itself,
                // because CateActivity's helpers work on an activity.
                CateActivity.openDeviceInfo(NewManagementTabletFragment.hostActivity(fragment)); return;
            case 3:
                NewManagementTabletFragment.reloadAllData(fragment); return;
            case 4:
                NewManagementTabletFragment.syncData(fragment); return;
            case 5:
                NewManagementTabletFragment.showExitDialog(fragment); return;
            case 6:
                NewManagementTabletFragment.showChangePasswordDialog(fragment); return;
            case 7:
                NewManagementTabletFragment.showLogoutDialog(fragment); return;
            case 8:
                NewManagementTabletFragment.openShift(fragment); return;
            case 9:
                NewManagementTabletFragment.openMomoTransactions(fragment); return;
            case 10:
                // openReportScreen is called as an instance method, unlike every other action here.
                fragment.openReportScreen(); return;
            case 11:
                NewManagementTabletFragment.openRenewal(fragment); return;
            case 12:
                NewManagementTabletFragment.openSupportChat(fragment); return;
            case 13:
                NewManagementTabletFragment.showMomoAioSetup(fragment); return;
            case 14:
                NewManagementTabletFragment.openTransactionScreen(fragment); return;
            case 16:
                CateActivity.openShift(NewManagementTabletFragment.hostActivity(fragment)); return;
            // Catches 15, every index above 16 and every negative index, so an unexpected index
            // opens the shift report instead of doing nothing.
            default:
                NewManagementTabletFragment.openShiftReport(fragment); return;
        }
    }

}
