/*
 * Dispatches clicks on the combo list screen to CombosManageFragment by a code fixed when the
 * listener is built.
 */
package com.norrevik.fabi.fragment.saleprogram.combosmanage;

import android.view.View;

public final class CombosManageClickListener implements View.OnClickListener {

    public final int action;
    public final CombosManageFragment fragment;

    public CombosManageClickListener(CombosManageFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Code 0 goes back, 1 opens combo creation, 2 shows the search layout, and any other value
        // closes the search; 0 and the default also pass the clicked view.
        switch (action) {
            case 0:
                CombosManageFragment.goBack(this.fragment, v);
                break;
            case 1:
                CombosManageFragment.openCreateCombo(this.fragment);
                break;
            case 2:
                CombosManageFragment.showSearchLayout(this.fragment);
                break;
            default:
                CombosManageFragment.closeSearch(this.fragment, v);
        }
    }
}
