/*
 * Exit confirmation for the phone management screen. OK stops the sync service for the fragment's
 * activity and then ends the process, and Cancel only closes the dialog; header and message come
 * from string resources.
 */
package com.norrevik.fabi.fragment.setting;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.service.SynService;

public class PhoneExitDialog extends AlertActionDialog {

    public PhoneExitDialog(ManagementPhoneFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    final ManagementPhoneFragment fragment;

    @Override
    public final void onOk() {
        // Sync has to be stopped first, because System.exit does not return and nothing after it
        // in this method takes effect.
        SynService.stopSyncService(ManagementPhoneFragment.getDialogActivity(fragment));
        System.exit(1);
        dismiss();
    }

    @Override
    public final String getHeaderText() {
        return ManagementPhoneFragment.getCallbackActivity(fragment).getString(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.mess_exit);
    }

    @Override
    public final void onCancel() {
        dismiss();
    }
}
