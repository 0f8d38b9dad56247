/*
 * Confirmation dialog for deleting a device. Its header and message come from string resources
 * through the App singleton. OK asks the owning CreateDeviceFragment to delete the device and then
 * closes the dialog; cancel only closes it.
 */
package com.norrevik.fabi.fragment.device;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class CreateDeviceConfirmDialog extends AlertActionDialog {

	final CreateDeviceFragment fragment;

	public CreateDeviceConfirmDialog(CreateDeviceFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public final String getHeaderText() {
		return App.getInstance().getStringRes(R.string.delete_device_code);
	}

	@Override
	public final String getMessageText() {
		return App.getInstance().getStringRes(R.string.mess_confirm_destroy_device);
	}

	@Override
	public final void onCancel() {
		dismiss();
	}

	@Override
	public final void onOk() {
		CreateDeviceFragment.deleteDevice(fragment);
		dismiss();
	}
}
