package com.norrevik.fabi.fragment.device;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Drives paging of the device list from scroll events.
 */
public class DeviceManagementScrollListener extends RecyclerView.OnScrollListener {

	final DeviceManagementFragment fragment;

	public DeviceManagementScrollListener(DeviceManagementFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		// Load the next page once the last item is visible.
		if (DeviceManagementFragment.getLayoutManager(fragment).findLastVisibleItemPosition() == DeviceManagementFragment.getDevices(fragment).size() - 1) {
			// The page is advanced before loading so loadDevices picks up the new page number.
			DeviceManagementFragment.nextPage(fragment);
			fragment.loadDevices(Boolean.FALSE);
		}
	}
}
