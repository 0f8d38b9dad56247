/*
 * Handles the server's reply to a device-settings save started by
 * DualScreenActivity.saveDeviceConfig, which passes an instance of this class as both the success
 * and the error listener. On success it stores the returned record, reloads the app's POS config
 * and may post a window action. On either outcome it dismisses the progress HUD and shows a toast.
 */
package com.norrevik.fabi.vicescreen;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ToastUtil;

import app.net.response.DmItemResponse;

public final class DeviceRequestCallback implements SuccessListener, ErrorListener {
    public final DualScreenActivity activity;

    public DeviceRequestCallback(DualScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object data) {
        // The cast expects the createPosDevice success payload to be a DmItemResponse; any other
        // type throws ClassCastException before the HUD is dismissed.
        DmItemResponse result = (DmItemResponse) data;
        activity.dismissProgressHud();
        result.getData().save();
        App.getInstance().loadPosConfig();
        boolean isDisplayBillDualScreen = result.getData().getSettings().isDisplayBillDualScreen();
        if (isDisplayBillDualScreen) {
            // Posted only when the saved settings have the bill dual-screen flag on.
            AppEvents.postWindowAction("HIDE_BILL_DUAL_SCREEN");
        }
        ToastUtil.showToastText(activity.getResources().getString(R.string.success));
    }

    @Override
    public void onError(ApiException error) {
        // saveDeviceConfig shows the HUD before every request, so the failure path must dismiss it
        // as well.
        activity.dismissProgressHud();
        ToastUtil.showToastText(error.getMessage());
    }
}
