/*
 * Receives the result of a device save or delete request and passes it to CreateDeviceFragment.
 * One instance serves as both the success and the error callback, and mode chooses the success
 * handler. On error, in either mode, the fragment's progress indicator is removed first and then
 * the error message is shown as a toast.
 */
package com.norrevik.fabi.fragment.device;

import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

import app.net.response.DmItemResponse;

public final class CreateDeviceResponseListener implements SuccessListener, ErrorListener {

    // 0 handles the save response, anything else the delete response.
    public final int mode;
    public final CreateDeviceFragment fragment;

    public CreateDeviceResponseListener(CreateDeviceFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException error) {
        fragment.dismissProgress();
        ToastUtil.showToastText(error.getMessage());
    }

    @Override
    public void onResponse(Object response) {
        switch (mode) {
            case 0 :
                // The response is cast to DmItemResponse, so a response of any other type throws
                // ClassCastException here.
                CreateDeviceFragment.onCreateSuccess(fragment, (DmItemResponse)response);
                return;
            default :
                DmItemResponse deleteResponse = (DmItemResponse)response;
                CreateDeviceFragment.onDeleteSuccess(fragment);
        }
    }
}
