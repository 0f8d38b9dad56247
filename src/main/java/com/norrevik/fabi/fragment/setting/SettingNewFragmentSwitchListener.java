/*
 * Forwards a compound button's checked change to a SettingNewFragment static handler, chosen by
 * the index fixed at construction. Cases 0 to 28 are explicit, and any other index reaches
 * onTableColumnsChanged. Cases 15, 16, 21, 22 and 28, plus the default, also pass the button that
 * changed. The remaining cases pass only the fragment and the new state.
 */
package com.norrevik.fabi.fragment.setting;

import android.widget.CompoundButton;

public final class SettingNewFragmentSwitchListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Picks the handler; two buttons reach the same handler only if they were built with the same
     * index.
     */
    public final int index;
    public final SettingNewFragment settingFragment;

    /**
     * Stores both arguments without checks.
     */
    public SettingNewFragmentSwitchListener(SettingNewFragment settingFragment, int index) {
        this.index = index;
        this.settingFragment = settingFragment;
    }

    /**
     * Runs on every checked-state change, whether from a tap or a programmatic setChecked, so
     * restoring saved values after attaching this listener also triggers the handler.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (index) {
            // For example, a switch built with index 1 calls onUseIpChanged with the fragment and
            // its new state.
            case 0:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onShowAreaChanged(this.settingFragment, isChecked);
                break;
            case 1:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onUseIpChanged(this.settingFragment, isChecked);
                break;
            case 2:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onDualScreenChanged(this.settingFragment, isChecked);
                break;
            case 3:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onNotPrintSwitchTableChanged(this.settingFragment, isChecked);
                break;
            case 4:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onHideQrViceScreenChanged(this.settingFragment, isChecked);
                break;
            case 5:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onConfirmOrderSessionChanged(this.settingFragment, isChecked);
                break;
            case 6:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onNoAddZeroPriceVoucherChanged(this.settingFragment, isChecked);
                break;
            case 7:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onOffSoundAlertChanged(this.settingFragment, isChecked);
                break;
            case 8:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onReturnCardChanged(this.settingFragment, isChecked);
                break;
            case 9:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onAutoProcessReservationChanged(this.settingFragment, isChecked);
                break;
            case 10:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onPeopleDetailAgeChanged(this.settingFragment, isChecked);
                break;
            case 11:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onPeopleDetailGenderChanged(this.settingFragment, isChecked);
                break;
            case 12:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onSaleGroupExpandChanged(this.settingFragment, isChecked);
                break;
            case 13:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onConfigOrderChanged(this.settingFragment, isChecked);
                break;
            case 14:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onTabletUiPhoneChanged(this.settingFragment, isChecked);
                break;
            // From here some cases also hand over buttonView, so those handlers receive the exact
            // CompoundButton that fired rather than only its state.
            case 15:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onSelfOrderModeChanged(this.settingFragment, buttonView, isChecked);
                break;
            case 16:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onBillNamePositionChanged(this.settingFragment, buttonView, isChecked);
                break;
            // Indexes 17 to 19 reach three separate onBilingualApply handlers, one per button.
            case 17:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onBilingualApplyBillChanged(this.settingFragment, isChecked);
                break;
            case 18:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onBilingualApplyOrderChanged(this.settingFragment, isChecked);
                break;
            case 19:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onBilingualApplyKdsChanged(this.settingFragment, isChecked);
                break;
            case 20:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onConfirmItemDoneChanged(this.settingFragment, isChecked);
                break;
            case 21:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onVoiceOrderOnlineChanged(this.settingFragment, buttonView, isChecked);
                break;
            case 22:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onVoiceO2oChanged(this.settingFragment, buttonView, isChecked);
                break;
            case 23:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onDefaultQrOnEdcChanged(this.settingFragment, isChecked);
                break;
            case 24:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onShowAutoPaymentConfirmChanged(this.settingFragment, isChecked);
                break;
            case 25:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onEdcSettleShiftChanged(this.settingFragment, isChecked);
                break;
            case 26:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onPdaEdcPaymentChanged(this.settingFragment, isChecked);
                break;
            case 27:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onAllowInternetChanged(this.settingFragment, isChecked);
                break;
            case 28:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onMenuTypeChanged(this.settingFragment, buttonView, isChecked);
                break;
            // Index 29 and any other unlisted value go to onTableColumnsChanged along with the
            // button, so a wrong index runs that handler rather than failing.
            default:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onTableColumnsChanged(this.settingFragment, buttonView, isChecked);
                break;
        }
    }
}
