/*
 * Confirmation dialog for leaving the app. Its header and message come from string resources, and
 * OK stops the sync service and then ends the process.
 */
package com.norrevik.fabi.fragment.setting;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.service.SynService;

public class ManagementExitDialog extends AlertActionDialog {
    final ManagementFragment managementFragment;

    public ManagementExitDialog(ManagementFragment fragment, Context context){
        super(context);
        this.managementFragment = fragment;
    }

    @Override
    public String getHeaderText() {
        return ManagementFragment.getBaseActivity(this.managementFragment).getString(R.string.thongbao);
    }

    @Override
    public String getMessageText() {
        return App.getInstance().getStringRes(R.string.mess_exit);
    }

    @Override
    public void onOk() {
        // The sync service is stopped first, because System.exit ends the process at once with
        // status 1.
        SynService.stopSyncService(ManagementFragment.getActivityContext(this.managementFragment));

        System.exit(1);
        this.dismiss();
    }

    @Override
    public void onCancel() {
        // Cancel only closes the dialog and changes no state.
        this.dismiss();
    }
}
