/*
 * Takes three roles for the scale settings screen: success handler for the settings upload,
 * receiver of baud-rate picks, and receiver of USB device taps. After an upload it saves the
 * config returned by the server and reloads it. If the reloaded config has no scale, it releases
 * the scale manager; otherwise it registers the USB receiver and reconnects. It then refreshes the
 * fragment's status and regex field.
 */
package com.norrevik.fabi.fragment.setting.scale;

import android.hardware.usb.UsbDevice;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.SearchPickerCallback;
import com.norrevik.fabi.dialog.SearchPickerDialog;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.service.scale.ScaleManager;
import com.norrevik.fabi.util.ToastUtil;

import app.config.SessionInfo;
import app.net.response.DmItemResponse;

import printer.holder.UsbDeviceListener;

public final class ScaleConfigListener implements SearchPickerCallback, SuccessListener, UsbDeviceListener {
    private final ScaleConfigFragment fragment;

    public ScaleConfigListener(ScaleConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object data) {
        // The response body carries the session config as stored by the server after the
        // createPosDevice request.
        final DmItemResponse response = (DmItemResponse) data;
        fragment.dismissProgress();
        SessionInfo config = response.getData();
        App.getInstance();
        // Only a non-null config is saved; loadPosConfig runs in either case.
        if (config != null) {
            config.save();
        }
        App.getInstance().loadPosConfig();
        // The reloaded config decides the branch. With no scale, an existing manager is released
        // without creating one. With a scale, getInstance is used, the receiver is registered, and
        // the port is closed and reopened.
        if (ScaleConfigFragment.getScaleSetting() == null) {
            ScaleManager manager = ScaleManager.peekInstance();
            if (manager != null) {
                manager.release();
            }
        } else {
            ScaleManager manager = ScaleManager.getInstance();
            manager.registerUsbReceiver();
            manager.scheduleClose();
            manager.scheduleConnect();
        }
        fragment.refreshStatus();
        fragment.updateRegexField();
        ToastUtil.showToastText(fragment.getResources().getString(R.string.scale_saved));
    }

    @Override
    public void onItemPicked(SearchPickerDialog.SearchPickerItem item) {
        // Values come from ScaleProtocol.BAUD_RATES as decimal strings, so parseInt succeeds for
        // items built by showBaudRatePicker.
        fragment.changeBaudRate(Integer.parseInt(item.value));
    }

    @Override
    public void onDeviceSelected(UsbDevice device) {
        ScaleConfigFragment.onDeviceSelected(fragment, device);
    }
}
