/*
 * Maps a menu entry's click to one static action on ManagementPhoneFragment, chosen by the index
 * given when the listener was built. Indexes 0 to 15 each have their own case, and any other value
 * falls through to the sign-out dialog. Each entry needs its own instance carrying its own index.
 */
package com.norrevik.fabi.fragment.setting;

import android.view.View;

public final class ManagementPhoneClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, this index alone decides which action runs; the clicked view passed
     * to onClick is not read.
     */
    public final int index;
    public final ManagementPhoneFragment phoneFragment;

    public ManagementPhoneClickListener(ManagementPhoneFragment fragment, int index) {
        this.index = index;
        this.phoneFragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            // Cases 0 to 10, 12, 13 and 15 call the open methods. Case 11 calls
            // showChangePasswordDialog and case 14 calls showExitAppDialog.
            case 0:
                com.norrevik.fabi.fragment.setting.ManagementPhoneFragment.openMenuManager(this.phoneFragment);
                break;
            case 1:
                com.norrevik.fabi.fragment.setting.ManagementPhoneFragment.openReport(this.phoneFragment);
                break;
            case 2:
                // Index 2 opens the settings screen; sign-out and exit ask first through their
                // dialogs.
                com.norrevik.fabi.fragment.setting.ManagementPhoneFragment.openSetting(this.phoneFragment);
                break;
            case 3:
                com.norrevik.fabi.fragment.setting.ManagementPhoneFragment.openShiftManage(this.phoneFragment);
                break;
            case 4:
                com.norrevik.fabi.fragment.setting.ManagementPhoneFragment.openDepositManagement(this.phoneFragment);
                break;
            case 5:
                com.norrevik.fabi.fragment.setting.ManagementPhoneFragment.openPrinterConfig(this.phoneFragment);
                break;
            case 6:
                com.norrevik.fabi.fragment.setting.ManagementPhoneFragment.openSaleProgram(this.phoneFragment);
                break;
            case 7:
                com.norrevik.fabi.fragment.setting.ManagementPhoneFragment.openAreaManage(this.phoneFragment);
                break;
            case 8:
                com.norrevik.fabi.fragment.setting.ManagementPhoneFragment.openSourceManage(this.phoneFragment);
                break;
            case 9:
                com.norrevik.fabi.fragment.setting.ManagementPhoneFragment.openOutOfStock(this.phoneFragment);
                break;
            case 10:
                com.norrevik.fabi.fragment.setting.ManagementPhoneFragment.openStoreInfo(this.phoneFragment);
                break;
            case 11:
                // For example, a row built with index 11 shows the change-password dialog rather
                // than opening a screen.
                com.norrevik.fabi.fragment.setting.ManagementPhoneFragment.showChangePasswordDialog(this.phoneFragment);
                break;
            case 12:
                com.norrevik.fabi.fragment.setting.ManagementPhoneFragment.openOrderHistory(this.phoneFragment);
                break;
            case 13:
                com.norrevik.fabi.fragment.setting.ManagementPhoneFragment.openSybeRel(this.phoneFragment);
                break;
            case 14:
                com.norrevik.fabi.fragment.setting.ManagementPhoneFragment.showExitAppDialog(this.phoneFragment);
                break;
            case 15:
                com.norrevik.fabi.fragment.setting.ManagementPhoneFragment.openPaymentMethod(this.phoneFragment);
                break;
            // Index 16 and any other unlisted value, negatives included, reach showSignOutDialog,
            // so a wrong index shows sign-out instead of failing.
            default:
                com.norrevik.fabi.fragment.setting.ManagementPhoneFragment.showSignOutDialog(this.phoneFragment);
                break;
        }
    }
}
