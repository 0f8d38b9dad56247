/*
 * Dispatches clicks in the group editor to CreateGroupManageFragment by a fixed action code: 0
 * closes the dialog, 1 opens the add-items picker, 2 saves the group, 3 opens the minimum popup,
 * and any other code opens the maximum popup.
 */
package com.norrevik.fabi.fragment.menumanage.customizationmanage;

import android.view.View;

public final class CreateGroupClickListener implements View.OnClickListener {
    public final int action;
    public final CreateGroupManageFragment fragment;

    public CreateGroupClickListener(CreateGroupManageFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.fragment.dismissDialog(false, false);
                return;
            case 1:
                CreateGroupManageFragment.showAddItems(this.fragment);
                return;
            case 2:
                CreateGroupManageFragment.saveGroup(this.fragment);
                return;
            case 3:
                CreateGroupManageFragment.showMinPopup(this.fragment);
                return;
            default:
                // Any code above 3 falls through to here.
                CreateGroupManageFragment.showMaxPopup(fragment);
                return;
        }
    }
}
