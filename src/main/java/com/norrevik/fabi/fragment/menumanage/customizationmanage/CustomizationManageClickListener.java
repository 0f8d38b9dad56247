/*
 * Dispatches clicks on the customization list screen to CustomizationManageFragment by a fixed
 * code: 0 goes back, 1 starts a new customization, 2 opens the search bar, and any other code
 * closes it.
 */
package com.norrevik.fabi.fragment.menumanage.customizationmanage;

import android.view.View;

public final class CustomizationManageClickListener implements View.OnClickListener {
    public final int action;
    public final CustomizationManageFragment fragment;

    public CustomizationManageClickListener(CustomizationManageFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        switch (this.action) {
            case 0:
                CustomizationManageFragment.onBackClicked(fragment, it);
                return;
            case 1:
                CustomizationManageFragment.onCreateClicked(fragment);
                return;
            case 2:
                CustomizationManageFragment.showSearchLayout(fragment);
                return;
            default:
                CustomizationManageFragment.closeSearch(this.fragment, it);
                return;
        }
    }
}
