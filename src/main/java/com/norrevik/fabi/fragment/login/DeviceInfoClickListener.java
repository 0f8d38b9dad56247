/*
 * One click handler serves the device-info screen: action 0 goes back, and any other value opens
 * the delete confirmation.
 */
package com.norrevik.fabi.fragment.login;

import android.view.View;

public final class DeviceInfoClickListener implements View.OnClickListener {
    public final int action;
    public final DeviceInfoFragment fragment;

    public DeviceInfoClickListener(DeviceInfoFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The back icon is wired with 0 and the delete button with 1, but every non-zero value
        // takes the default branch.
        switch (action) {
            case 0:
                DeviceInfoFragment.onBackClick(this.fragment, view);
                return;
            default:
                DeviceInfoFragment.showDeleteDialog(this.fragment);
        }
    }
}
