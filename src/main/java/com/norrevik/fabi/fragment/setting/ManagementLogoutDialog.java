/*
 * Logout confirmation for ManagementFragment. Header and message come from the fragment's
 * activity, and OK calls loadStoreInfo before ending the session through UserSession.logout.
 */
package com.norrevik.fabi.fragment.setting;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

import app.account.UserSession;

public class ManagementLogoutDialog extends AlertActionDialog {
    final ManagementFragment managementFragment;

    public ManagementLogoutDialog(ManagementFragment fragment, Context context) {
        super(context);
        this.managementFragment = fragment;
    }

    @Override
    public String getHeaderText() {
        return ManagementFragment.getHostActivity(this.managementFragment).getString(R.string.thongbao);
    }

    @Override
    public String getMessageText() {
        return ManagementFragment.getParentActivity(this.managementFragment).getString(R.string.mess_logout);
    }

    @Override
    public void onOk() {
        // loadStoreInfo runs while the session is still active; logout follows with a fixed reason
        // string.
        ManagementFragment.loadStoreInfo(this.managementFragment);

        UserSession.logout("Managerment user logout");
        this.dismiss();
    }

    @Override
    public void onCancel() {
        this.dismiss();
    }
}
