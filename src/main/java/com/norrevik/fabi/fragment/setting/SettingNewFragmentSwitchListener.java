package com.norrevik.fabi.fragment.setting;

import android.widget.CompoundButton;

/**
 * Second shared checked-change listener for settings switches, with its own numbering separate
 * from SettingNewFragmentCheckedListener. Like that class, it also fires on programmatic
 * setChecked, so attach it after the initial state is set.
 */
public final class SettingNewFragmentSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final int index;
    public final SettingNewFragment settingFragment;

    public SettingNewFragmentSwitchListener(SettingNewFragment settingFragment, int index) {
        this.index = index;
        this.settingFragment = settingFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Handlers that take buttonView (15, 16, 21, 22, 28 and the default) receive the button
        // itself, not just the state. Keep that argument if these cases are moved.
        switch (index) {
            case 0:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyPrintFlag(this.settingFragment, isChecked);
                break;
            case 1:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyCardFlag(this.settingFragment, isChecked);
                break;
            case 2:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyBilingualLastFlag(this.settingFragment, isChecked);
                break;
            case 3:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyStoreFlagAndReload(this.settingFragment, isChecked);
                break;
            case 4:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyInfoFlag(this.settingFragment, isChecked);
                break;
            case 5:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyOrderNoteFlag(this.settingFragment, isChecked);
                break;
            case 6:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyShipFeeFlag(this.settingFragment, isChecked);
                break;
            case 7:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyFastOrderFlag(this.settingFragment, isChecked);
                break;
            case 8:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyDeliveryFlagAndReload(this.settingFragment, isChecked);
                break;
            case 9:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyOrderTaFlag(this.settingFragment, isChecked);
                break;
            case 10:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyRoundingFlag(this.settingFragment, isChecked);
                break;
            case 11:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyBilingualFirstFlag(this.settingFragment, isChecked);
                break;
            case 12:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.saveExpandSwitch(this.settingFragment, isChecked);
                break;
            case 13:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyTipFlag(this.settingFragment, isChecked);
                break;
            case 14:
                // Index 14 opens a dialog on every state change, whether the switch was turned on
                // or off.
                com.norrevik.fabi.fragment.setting.SettingNewFragment.showPhoneDialog(this.settingFragment, isChecked);
                break;
            case 15:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onSelfOrderChecked(this.settingFragment, buttonView, isChecked);
                break;
            case 16:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onBillNameChecked(this.settingFragment, buttonView, isChecked);
                break;
            case 17:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyZeroPriceFlag(this.settingFragment, isChecked);
                break;
            case 18:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyCateFlag(this.settingFragment, isChecked);
                break;
            case 19:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyKitchenFlag(this.settingFragment, isChecked);
                break;
            case 20:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyPromotionFlag(this.settingFragment, isChecked);
                break;
            case 21:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onVoiceChecked(this.settingFragment, buttonView, isChecked);
                break;
            case 22:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onVoiceO2oChecked(this.settingFragment, buttonView, isChecked);
                break;
            case 23:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyShipFeeIntFlag(this.settingFragment, isChecked);
                break;
            case 24:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyExtraFeeFlag(this.settingFragment, isChecked);
                break;
            case 25:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyWeightFlag(this.settingFragment, isChecked);
                break;
            case 26:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyCheckInFlag(this.settingFragment, isChecked);
                break;
            case 27:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyRestartIpFlag(this.settingFragment, isChecked);
                break;
            case 28:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onMenuTypeChecked(this.settingFragment, buttonView, isChecked);
                break;
            // The default covers index 29 and above. An unexpected index reaches
            // onRadioCheckedTable.
            default:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onRadioCheckedTable(this.settingFragment, buttonView, isChecked);
                break;
        }
    }
}
