/*
 * Logout confirmation for the phone management screen. OK asks the fragment to send a sign-out
 * request, logs out the user session and closes the dialog, while Cancel only closes it.
 */
package com.norrevik.fabi.fragment.setting;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;

import app.account.UserSession;

public class PhoneLogoutDialog extends AlertActionDialog {

    public PhoneLogoutDialog(ManagementPhoneFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    final ManagementPhoneFragment fragment;

    @Override
    public final void onOk() {
        // The sign-out request is sent before the session is logged out. The fixed text goes along with
        // the logout call.
        ManagementPhoneFragment.requestSignOut(fragment);
        UserSession.logout("Managerment phone user logout");
        dismiss();
    }

    @Override
    public final String getHeaderText() {
        // Header and message are looked up on each call through the fragment's activity accessors,
        // so they follow the activity's current resources and locale.
        return ManagementPhoneFragment.getRequestActivity(fragment).getString(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return ManagementPhoneFragment.getHostActivity(fragment).getString(R.string.mess_logout);
    }

    @Override
    public final void onCancel() {
        dismiss();
    }
}
