/*
 * Dispatches a compound button's change to one of seven SettingNewFragment handlers, chosen by the
 * index fixed at construction. Indexes 0 to 3 also pass the button, indexes 4 and 5 pass only the
 * state, and any other index reaches onAutoSaleSessionPrintChanged.
 */
package com.norrevik.fabi.fragment.setting;

import android.widget.CompoundButton;

public final class SettingNewFragmentToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int index;
    public final SettingNewFragment settingFragment;

    public SettingNewFragmentToggleListener(SettingNewFragment settingFragment, int index) {
        this.index = index;
        this.settingFragment = settingFragment;
    }

    /**
     * Called for programmatic setChecked changes as well as taps, so restoring saved state after
     * attaching the listener runs the handler.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (index) {
            case 0:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onKdsTypeChanged(this.settingFragment, buttonView, isChecked);
                break;
            case 1:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onOrderOnlineCountChanged(this.settingFragment, buttonView, isChecked);
                break;
            case 2:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onSoundDeliveryChanged(this.settingFragment, buttonView, isChecked);
                break;
            case 3:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onMenuColumnsChanged(this.settingFragment, buttonView, isChecked);
                break;
            case 4:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onDisplayItemNotDoneChanged(this.settingFragment, isChecked);
                break;
            case 5:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onSyncTableStatusO2oChanged(this.settingFragment, isChecked);
                break;
            // Index 6 and every unlisted value, negatives included, end here.
            default:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onAutoSaleSessionPrintChanged(this.settingFragment, isChecked);
                break;
        }
    }
}
