/*
 * Sends clicks in the device-management menu to MenuDeviceManageFragment by mode: 0 goes to the
 * back handler, 1 to the device tab, and any other value to the connection tab. Each handler
 * receives the clicked view.
 */
package com.norrevik.fabi.fragment.device;

import android.view.View;

public final class MenuDeviceManageClickListener implements View.OnClickListener {

    // Selects which fragment action this click triggers.
    public final int mode;
    public final MenuDeviceManageFragment fragment;

    public MenuDeviceManageClickListener(MenuDeviceManageFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                MenuDeviceManageFragment.onBackClick(fragment, v);
                return;
            case 1:
                MenuDeviceManageFragment.onDeviceTabClick(fragment, v);
                return;
            default:
                MenuDeviceManageFragment.onConnectionTabClick(fragment, v);
        }
    }
}
