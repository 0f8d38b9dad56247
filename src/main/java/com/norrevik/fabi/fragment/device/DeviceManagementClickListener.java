/*
 * Sends clicks on the device list screen to DeviceManagementFragment. Mode 0 passes the clicked
 * view to the back handler, and every other mode starts device creation, so one class can serve
 * several buttons, each built with its own mode.
 */
package com.norrevik.fabi.fragment.device;

import android.view.View;

public final class DeviceManagementClickListener implements View.OnClickListener {

    // Selects which fragment action this click triggers.
    public final int mode;
    public final DeviceManagementFragment fragment;

    public DeviceManagementClickListener(DeviceManagementFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                DeviceManagementFragment.onBackClick(fragment, v);
                return;
            default:
                DeviceManagementFragment.onCreateDeviceClick(fragment);
        }
    }
}
