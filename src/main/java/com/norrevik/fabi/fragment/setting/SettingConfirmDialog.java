package com.norrevik.fabi.fragment.setting;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertMessageDialog;

import app.config.PosSettings;

/**
 * Confirmation shown before the new restaurant interface is turned on. OK stores and saves the
 * flag and asks for the refresh; Cancel only closes.
 */
public class SettingConfirmDialog extends AlertMessageDialog {
    final SettingNewFragment fragment;

    public SettingConfirmDialog(SettingNewFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.new_restaurant_interface);
    }

    @Override
    public final void onOkClicked() {
        PosSettings setting = SettingNewFragment.getSettingInfo(fragment);
        setting.setNewRestaurantInterface(true);
        fragment.saveStoreSetting(setting, false);
        SettingNewFragment.markNeedRefresh(fragment);
        dismiss();
    }

    @Override
    public final void onCancelClicked() {
        dismiss();
    }
}
