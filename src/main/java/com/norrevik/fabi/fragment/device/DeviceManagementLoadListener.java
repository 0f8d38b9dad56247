package com.norrevik.fabi.fragment.device;

import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

import app.net.response.NfResponse;

import java.util.ArrayList;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


/**
 * A single listener handles success, error and completion of the device list request.
 */
public final class DeviceManagementLoadListener implements SwipeRefreshLayout.OnRefreshListener, SuccessListener, ErrorListener {

    public final DeviceManagementFragment fragment;

    public DeviceManagementLoadListener(DeviceManagementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException error) {
        // Null is passed on failure, so showDevices must accept a null list.
        fragment.showDevices(null);
        ToastUtil.showToastText(error.getMessage());
    }

    @Override
    public void onRefresh() {
        DeviceManagementFragment target = fragment;
        // The loaded state is marked before loadDevices is called again with FALSE.
        target.onDevicesLoaded();
        target.loadDevices(Boolean.FALSE);
    }

    @Override
    public void onResponse(Object response) {
        NfResponse loadResponse = (NfResponse)response;
        ArrayList devices = loadResponse.getData();
        fragment.showDevices(devices);
    }
}
