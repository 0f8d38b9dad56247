/*
 * Routes clicks on the create-combo screen to CreateComboManageFragment using a code fixed when
 * the listener is built.
 */
package com.norrevik.fabi.fragment.saleprogram.combosmanage;

import android.view.View;

public final class CreateComboClickListener implements View.OnClickListener {
    public final int action;
    public final CreateComboManageFragment fragment;

    public CreateComboClickListener(CreateComboManageFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // 0 goes back with the clicked view, 1 opens a new customization group, 2 shows the
        // promotion menu, 3 and 4 pick the from and to dates, 5 handles the active toggle, 6
        // saves, and any other code picks the image.
        switch (action) {
            case 0:
                CreateComboManageFragment.goBack(this.fragment, v);
                break;
            case 1:
                CreateComboManageFragment.openNewCustomization(this.fragment);
                break;
            case 2:
                CreateComboManageFragment.showPromotionMenu(this.fragment);
                break;
            case 3:
                CreateComboManageFragment.pickFromDate(this.fragment);
                break;
            case 4:
                CreateComboManageFragment.pickToDate(this.fragment);
                break;
            case 5:
                CreateComboManageFragment.onActiveChanged(this.fragment);
                break;
            case 6:
                CreateComboManageFragment.saveCombo(this.fragment);
                break;
            default:
                CreateComboManageFragment.pickImage(this.fragment);
        }
    }
}
