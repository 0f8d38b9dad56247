package com.norrevik.fabi.fragment.setting;

import android.widget.CompoundButton;

/**
 * Third shared checked-change listener, numbered separately. Cases 0 to 3 also pass buttonView.
 * The default covers 6 and above, so an unknown index toggles the timer flag.
 */
public final class SettingNewFragmentToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int index;
    public final SettingNewFragment settingFragment;

    public SettingNewFragmentToggleListener(SettingNewFragment settingFragment, int index) {
        this.index = index;
        this.settingFragment = settingFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (index) {
            case 0:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onKdsTypeChecked(this.settingFragment, buttonView, isChecked);
                break;
            case 1:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onOrderLimitChecked(this.settingFragment, buttonView, isChecked);
                break;
            case 2:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onDeliverySoundChecked(this.settingFragment, buttonView, isChecked);
                break;
            case 3:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onMenuRadioChecked(this.settingFragment, buttonView, isChecked);
                break;
            case 4:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyUpdateFlag(this.settingFragment, isChecked);
                break;
            case 5:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyZoneFlag(this.settingFragment, isChecked);
                break;
            default:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyTimerFlag(this.settingFragment, isChecked);
                break;
        }
    }
}
