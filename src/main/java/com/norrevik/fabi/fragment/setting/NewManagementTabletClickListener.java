package com.norrevik.fabi.fragment.setting;

import android.view.View;

/**
 * One listener class is shared by many buttons, and index selects the action. Each index must
 * match the view it is attached to.
 */
public final class NewManagementTabletClickListener implements View.OnClickListener {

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
                NewManagementTabletFragment.openQrMomoSetup(fragment); return;
            case 1:
                NewManagementTabletFragment.openReportScreen(fragment); return;
            case 2:
                NewManagementTabletFragment.openDisplaySettings(fragment); return;
            case 3:
                NewManagementTabletFragment.openChatBot(fragment); return;
            case 4:
                NewManagementTabletFragment.showMomoAioDialog(fragment); return;
            case 5:
                NewManagementTabletFragment.openTabletManagementType2(fragment); return;
            case 6:
                NewManagementTabletFragment.openTabletManagementType3(fragment); return;
            case 7:
                NewManagementTabletFragment.openAppSettings(fragment); return;
            case 8:
                NewManagementTabletFragment.openStoreInfo(fragment); return;
            case 9:
                NewManagementTabletFragment.reloadAllData(fragment); return;
            case 10:
                // syncNow is called as an instance method, unlike every other action here.
                fragment.syncNow(); return;
            case 11:
                NewManagementTabletFragment.showExitDialog(fragment); return;
            case 12:
                NewManagementTabletFragment.showChangePasswordDialog(fragment); return;
            case 13:
                NewManagementTabletFragment.showLogoutDialog(fragment); return;
            case 14:
                NewManagementTabletFragment.refreshLicenseAndSync(fragment); return;
            default:
                NewManagementTabletFragment.handleDefaultClick(fragment); return;
        }
    }

}
