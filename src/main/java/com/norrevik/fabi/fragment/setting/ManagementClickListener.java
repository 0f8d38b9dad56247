/*
 * Routes a click to one of three ManagementFragment dialogs chosen by the index fixed at
 * construction: 0 goes to showNoticeDialog and 1 to showShopDialog.
 */
package com.norrevik.fabi.fragment.setting;

import android.view.View;

public final class ManagementClickListener implements View.OnClickListener {
    public final int index;
    public final ManagementFragment managementFragment;

    public ManagementClickListener(ManagementFragment managementFragment, int index) {
        this.index = index;
        this.managementFragment = managementFragment;
    }

    @Override
    public final void onClick(View v) {

        switch (index) {
            case 0:
                ManagementFragment.showNoticeDialog(this.managementFragment);
                break;
            case 1:
                ManagementFragment.showShopDialog(this.managementFragment);
                break;
            // Every other index, negatives included, opens showInfoDialog.
            default:
                ManagementFragment.showInfoDialog(this.managementFragment);
                break;
        }
    }
}
