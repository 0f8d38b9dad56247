/*
 * Confirmation dialog for removing this device's registration. Its header and message come from
 * string resources, Cancel only closes it, and OK passes the entered value to
 * DeviceInfoFragment.deleteDevice and then closes.
 */
package com.norrevik.fabi.fragment.login;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class DeleteDeviceDialog extends AlertActionDialog {

    final String deviceCode;
    final DeviceInfoFragment fragment;

    /**
     * The storeId argument is the text typed into the fragment's store-ID field. It is kept as
     * deviceCode and later passed to deleteDevice as its storeId.
     */
    public DeleteDeviceDialog(DeviceInfoFragment fragment, Context context, String storeId) {
        super(context);
        this.fragment = fragment;
        this.deviceCode = storeId;
    }

    @Override
    public final String getHeaderText() {
        return DeviceInfoFragment.getBaseActivity(this.fragment).getString(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.mess_delete_device_code);
    }

    @Override
    public final void onCancel() {
        this.dismiss();
    }

    @Override
    public final void onOk() {
        DeviceInfoFragment.deleteDevice(this.fragment, this.deviceCode);
        this.dismiss();
    }
}
