/*
 * Click listener for the POS mini settings buttons. The action code picks one of seven actions,
 * mostly static calls on SettingPosMiniFragment that confirm a value or open a menu. Code 3
 * instead opens O2oAutoLogDialog with the fragment's context, and any code below 0 or above 5 runs
 * confirmTranNoPrefix.
 */
package com.norrevik.fabi.fragment.setting;

import android.view.View;

import com.norrevik.fabi.dialog.O2oAutoLogDialog;

public final class SettingPosMiniClickListener implements View.OnClickListener {

    public SettingPosMiniClickListener(SettingPosMiniFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    public final int action;
    public final SettingPosMiniFragment fragment;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                SettingPosMiniFragment.confirmEdcDevice(fragment);
                break;
            case 1:
                SettingPosMiniFragment.showLanguageMenu(fragment);
                break;
            case 2:
                // Only the back handler gets the clicked view.
                SettingPosMiniFragment.onBackClick(fragment, view);
                break;
            case 3:
                O2oAutoLogDialog.show(fragment.getContext());
                break;
            case 4:
                SettingPosMiniFragment.confirmBlockTime(fragment);
                break;
            case 5:
                SettingPosMiniFragment.showMoreMenu(fragment);
                break;
            default:
                SettingPosMiniFragment.confirmTranNoPrefix(fragment);
                break;
        }
    }
}
