/*
 * Reset confirmation for the POS mini settings screen. OK starts SplashActivity from the
 * fragment's activity, finishes that activity and closes the dialog, so the app comes back through
 * the splash screen; Cancel only closes. The header and the reset_giao_dien message are read from
 * the host activity.
 */
package com.norrevik.fabi.fragment.setting;

import android.content.Context;
import android.content.Intent;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.SplashActivity;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class SettingPosMiniResetDialog extends AlertActionDialog {

    public SettingPosMiniResetDialog(SettingPosMiniFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    final SettingPosMiniFragment fragment;

    @Override
    public final void onOk() {
        Intent intent = new Intent(SettingPosMiniFragment.getHostActivity(fragment), SplashActivity.class);
        // Splash is launched before finish is called, so a screen is already being started when
        // the current activity closes.
        fragment.startActivity(intent);
        SettingPosMiniFragment.getOwnerActivity(fragment).finish();
        dismiss();
    }

    @Override
    public final String getHeaderText() {
        return SettingPosMiniFragment.getBaseActivity(fragment).getString(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return SettingPosMiniFragment.getCurrentActivity(fragment).getString(R.string.reset_giao_dien);
    }

    @Override
    public final void onCancel() {
        dismiss();
    }
}
