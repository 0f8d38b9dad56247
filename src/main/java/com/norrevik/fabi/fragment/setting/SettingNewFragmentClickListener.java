/*
 * Routes a click to a SettingNewFragment action chosen by the index fixed at construction; cases 0
 * to 11 are explicit, and any other index calls showReceiverNotifiTable. Only case 2 passes the
 * clicked view on. Case 11 opens O2oAutoLogDialog directly with the fragment's context instead of
 * calling into the fragment.
 */
package com.norrevik.fabi.fragment.setting;

import android.view.View;

import com.norrevik.fabi.dialog.O2oAutoLogDialog;

public final class SettingNewFragmentClickListener implements View.OnClickListener {
    public final int index;
    public final SettingNewFragment settingFragment;

    public SettingNewFragmentClickListener(SettingNewFragment settingFragment, int index) {
        this.index = index;
        this.settingFragment = settingFragment;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.saveSetting(this.settingFragment);
                break;
            case 1:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.showLanguageMenu(this.settingFragment);
                break;
            // onBackClick is the only handler here that receives the clicked view.
            case 2:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onBackClick(this.settingFragment, v);
                break;
            case 3:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.saveTranNoPrefix(this.settingFragment);
                break;
            case 4:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.saveConfirmOrderLabel(this.settingFragment);
                break;
            case 5:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.saveEdcDevice(this.settingFragment);
                break;
            case 6:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.saveBlockTime(this.settingFragment);
                break;
            case 7:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.saveIpServer(this.settingFragment);
                break;
            case 8:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.openDeviceInfo(this.settingFragment);
                break;
            case 9:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.saveCurrentSetting(this.settingFragment);
                break;
            case 10:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.saveSettingOnly(this.settingFragment);
                break;
            // The context is read from the fragment at click time rather than stored, so it
            // reflects the fragment's state when the click happens.
            case 11:
                O2oAutoLogDialog.show(this.settingFragment.getContext());
                break;
            // Index 12 and every other unlisted value, negatives included, land here.
            default:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.showReceiverNotifiTable(this.settingFragment);
                break;
        }
    }
}
