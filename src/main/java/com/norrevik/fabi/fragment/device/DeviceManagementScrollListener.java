/*
 * Requests the next page of devices when the user scrolls to the last loaded item, allowing only
 * one request at a time.
 */
package com.norrevik.fabi.fragment.device;

import androidx.recyclerview.widget.RecyclerView;

public class DeviceManagementScrollListener extends RecyclerView.OnScrollListener {

	final DeviceManagementFragment fragment;

	private boolean loading = false;
	private int previousTotal = 0;

	public DeviceManagementScrollListener(DeviceManagementFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		// Load the next page once the last item is visible.
		int total = DeviceManagementFragment.getDevices(fragment).size();
		// The loading flag stays set until the device count differs from the count seen when the
		// page was requested. For example, if index 19 of 20 is visible, one page is requested and
		// previousTotal becomes 20; later scrolls do nothing until the total changes, say to 40. A
		// page that adds no items keeps the flag set, so no further pages are requested.
		if (loading && total != previousTotal) {
			loading = false;
		}
		if (!loading && total > 0 && DeviceManagementFragment.getLayoutManager(fragment).findLastVisibleItemPosition() == total - 1) {
			loading = true;
			previousTotal = total;
			DeviceManagementFragment.nextPage(fragment);
			fragment.loadDevices(Boolean.FALSE);
		}
	}
}
