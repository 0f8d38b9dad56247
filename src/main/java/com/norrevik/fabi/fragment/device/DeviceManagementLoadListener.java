/*
 * Drives loading of the device list for DeviceManagementFragment. A swipe-to-refresh resets the
 * list and requests devices again, and the request's outcome comes back to this same object. On
 * success the SessionInfoListResponse's data list goes to onDevicesLoaded, so the fragment is told
 * the load finished on both paths.
 */
package com.norrevik.fabi.fragment.device;

import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

import app.net.response.SessionInfoListResponse;

import java.util.ArrayList;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


public final class DeviceManagementLoadListener implements SwipeRefreshLayout.OnRefreshListener, SuccessListener, ErrorListener {

    public final DeviceManagementFragment fragment;

    public DeviceManagementLoadListener(DeviceManagementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException error) {
        // Null marks a failed load, so onDevicesLoaded has to accept it before the error toast
        // appears.
        fragment.onDevicesLoaded(null);
        ToastUtil.showToastText(error.getMessage());
    }

    @Override
    public void onRefresh() {
        DeviceManagementFragment target = fragment;
        // The list goes back to page 1 before loadDevices is called again with FALSE.
        target.resetList();
        target.loadDevices(Boolean.FALSE);
    }

    @Override
    public void onResponse(Object response) {
        SessionInfoListResponse loadResponse = (SessionInfoListResponse)response;
        ArrayList devices = loadResponse.getData();
        fragment.onDevicesLoaded(devices);
    }
}
