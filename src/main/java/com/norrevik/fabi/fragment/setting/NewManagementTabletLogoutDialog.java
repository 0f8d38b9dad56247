/*
 * Logout confirmation for NewManagementTabletFragment. Both texts come from the fragment's
 * activity, and OK revokes the token before ending the session.
 */
package com.norrevik.fabi.fragment.setting;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

import app.account.UserSession;

public class NewManagementTabletLogoutDialog extends AlertActionDialog {
    final NewManagementTabletFragment tabletFragment;

    public NewManagementTabletLogoutDialog(NewManagementTabletFragment fragment, Context context){
        super(context);
        this.tabletFragment = fragment;
    }

    @Override
    public String getHeaderText() {
        return NewManagementTabletFragment.hostActivity(this.tabletFragment).getString(R.string.thongbao);
    }

    @Override
    public String getMessageText() {
        return NewManagementTabletFragment.activityOf(this.tabletFragment).getString(R.string.mess_logout);
    }

    @Override
    public void onOk() {
        // revokeToken is called before UserSession.logout, while the session is still active; the
        // reason string passed to logout names this fragment.
        NewManagementTabletFragment.revokeToken(this.tabletFragment);
        UserSession.logout("NewManagementTabletFragment user logout");
        this.dismiss();
    }

    @Override
    public void onCancel() {
        this.dismiss();
    }
}
