/*
 * When a device row's edit action fires, opens the create-device screen for that SessionInfo in
 * the fragment's host activity, but only if the permission checker grants POS_DEVICE.EDIT;
 * otherwise it shows a permission toast and opens nothing.
 */
package com.norrevik.fabi.fragment.device;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;

import app.config.SessionInfo;

import listener.ItemEditListener;

public class DeviceItemEditListener implements ItemEditListener {

	final DeviceManagementFragment fragment;

	public DeviceItemEditListener(DeviceManagementFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onEditItem(SessionInfo sessionInfo) {
		if (DeviceManagementFragment.getPermissionChecker(fragment).hasPermission("POS_DEVICE.EDIT")) {
			CateActivity.openCreateDevice(DeviceManagementFragment.getHostActivity(fragment), sessionInfo);
		} else {
			PosHelper.toast(R.string.mess_permission);
		}
	}
}
