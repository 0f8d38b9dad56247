package com.norrevik.fabi.fragment.device;

import com.norrevik.fabi.restful.ApiError;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

import app.net.response.NfResponse;

import java.util.ArrayList;

import callbacks.Callback2;

/**
 * A single listener handles success, error and completion of the device list request.
 */
public final class DeviceManagementLoadListener implements Callback2, SuccessListener, ErrorListener {

    public final DeviceManagementFragment fragment;

    public DeviceManagementLoadListener(DeviceManagementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiError error) {
        // Null is passed on failure, so showDevices must accept a null list.
        fragment.showDevices(null);
        ToastUtil.showToastText(error.getMessage());
    }

    @Override
    public void onFinish() {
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
