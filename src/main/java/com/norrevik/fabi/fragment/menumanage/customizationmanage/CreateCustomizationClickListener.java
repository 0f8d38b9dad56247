/*
 * Dispatches clicks on the customization editor's controls to CreateCustomizationManageFragment by
 * a fixed action code: 0 goes back, 1 adds a group, 2 saves, and any other code opens the
 * apply-to-items picker.
 */
package com.norrevik.fabi.fragment.menumanage.customizationmanage;

import android.view.View;

public final class CreateCustomizationClickListener implements View.OnClickListener {
    public final int action;
    public final CreateCustomizationManageFragment fragment;

    public CreateCustomizationClickListener(CreateCustomizationManageFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                CreateCustomizationManageFragment.onBackClick(this.fragment, view);
                return;
            case 1:
                CreateCustomizationManageFragment.onAddGroupClick(this.fragment);
                return;
            case 2:
                CreateCustomizationManageFragment.saveCustomization(this.fragment);
                return;
            default:
                // Every code outside 0 to 2 lands here, so a new button needs its own case above
                // this default.
                CreateCustomizationManageFragment.showApplyItems(this.fragment);
                return;
        }
    }
}
