/*
 * Reset confirmation for the SettingNewFragment screen. OK launches SplashActivity, finishes the
 * fragment's activity and closes the dialog, and Cancel only closes. Four SettingNewFragment
 * activity accessors supply the context for the intent, the activity to finish, and the header and
 * message strings.
 */
package com.norrevik.fabi.fragment.setting;

import android.content.Context;
import android.content.Intent;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.SplashActivity;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class SettingResetDialog extends AlertActionDialog {

    public SettingResetDialog(SettingNewFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    final SettingNewFragment fragment;

    @Override
    public final void onOk() {
        Intent intent = new Intent(SettingNewFragment.baseActivityOf(fragment), SplashActivity.class);
        // The activity is finished only after the splash intent has been started from the
        // fragment.
        fragment.startActivity(intent);
        SettingNewFragment.hostActivityOf(fragment).finish();
        dismiss();
    }

    @Override
    public final String getHeaderText() {
        return SettingNewFragment.ownerActivityOf(fragment).getString(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return SettingNewFragment.parentActivityOf(fragment).getString(R.string.reset_giao_dien);
    }

    @Override
    public final void onCancel() {
        dismiss();
    }
}
