/*
 * Sends a view click to one of three fragment actions, chosen by the mode given at construction,
 * so a single listener class serves several buttons.
 */
package com.norrevik.fabi.fragment.order.area;

import android.view.View;

public final class AreaClickListener implements View.OnClickListener {
    public final BaseAreaFragment fragment;
    public final int mode;
    public AreaClickListener(BaseAreaFragment fragment, int mode) {this.mode = mode;this.fragment = fragment;}
    @Override
    public final void onClick(View view) {
        // Mode 0 opens the bill filter menu and mode 1 opens table management, both on
        // AreaFragment. Every other mode opens management on AreaPositionFragment, so the
        // fragment's type must agree with the mode.
        switch (mode) {
            default:
                AreaPositionFragment.openManagement((AreaPositionFragment) fragment);
                break;
            case 0:
                AreaFragment.showBillFilterMenu((AreaFragment) fragment);
                break;
            case 1:
                AreaFragment.openTableManagement((AreaFragment) fragment);
                break;
        }
    }
}
