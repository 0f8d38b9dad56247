/*
 * One class covers three roles. As a popup menu listener, code 0 goes to the language menu handler
 * and any other code to the more menu handler. As a listener for a request that returns
 * DmItemResponse, success hides progress, shows the success toast, saves any returned session
 * data, reloads the POS config, starts sync, refreshes the settings UI and posts a customer event.
 * Error hides progress and shows a toast built from the error.
 */
package com.norrevik.fabi.fragment.setting;

import android.view.MenuItem;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ToastUtil;

import app.config.PosSettings;
import app.config.SessionInfo;
import app.net.response.DmItemResponse;

public final class SettingPosMiniMenuCallback implements androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener, com.norrevik.fabi.restful.SuccessListener<DmItemResponse>, com.norrevik.fabi.restful.ErrorListener {

    public SettingPosMiniMenuCallback(SettingPosMiniFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    public final int action;
    public final SettingPosMiniFragment fragment;

    @Override
    public final void onError(ApiException error) {
        fragment.dismissProgress();
        PosHelper.toastWithError(error, new StringBuilder(""));
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (action) {
            case 0:
                SettingPosMiniFragment.onLanguageMenuItemClick(fragment, item);
                break;
            default:
                SettingPosMiniFragment.onMoreMenuItemClick(fragment, item);
                break;
        }
        // False reports the item click as not consumed, whatever the handler did.
        return false;
    }

    @Override
    public final void onResponse(DmItemResponse response) {
        SettingPosMiniFragment fragment = this.fragment;
        fragment.dismissProgress();
        ToastUtil.showToastText("" + fragment.getResources().getString(R.string.success));
        SessionInfo data = response.getData();
        // With null data the save is skipped, but the config reload and the later steps still run.
        if (data != null) {
            data.save();
        }
        // Reloading comes after the save, so the config reflects the new session data before sync
        // starts and the UI refreshes.
        App.getInstance().loadPosConfig();
        AppEvents.startSyncService();
        fragment.refreshSettingsUi();
        AppEvents.postCustomerEvent();
    }

    public SettingPosMiniMenuCallback(SettingPosMiniFragment fragment, PosSettings posSettings) {
        // Code 2 marks an instance built for the request callbacks; the posSettings argument is
        // not stored.
        this.action = 2;
        this.fragment = fragment;
    }
}
