package com.norrevik.fabi.fragment.setting;

import android.widget.CompoundButton;

/**
 * Shared checked-change listener for the settings switches. The index picks which
 * SettingNewFragment handler receives the new state. OnCheckedChangeListener also fires on
 * programmatic setChecked, so set the initial state before attaching this listener, or the handler
 * saves again.
 */
public final class SettingNewFragmentCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int index;
    public final SettingNewFragment settingFragment;

    public SettingNewFragmentCheckedListener(SettingNewFragment settingFragment, int index) {
        this.index = index;
        this.settingFragment = settingFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The indices must match the numbers used where the listeners are created. Renumbering a
        // case silently moves a switch to a different handler.
        switch (index) {
            case 0:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyQuickPayFlag(this.settingFragment, isChecked);
                break;
            case 1:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyItemNotDoneFlag(this.settingFragment, isChecked);
                break;
            case 2:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyGroupFlag(this.settingFragment, isChecked);
                break;
            case 3:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyBarcodeFlag(this.settingFragment, isChecked);
                break;
            case 4:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyEdcFlag(this.settingFragment, isChecked);
                break;
            case 5:
                // The "AndReload" handlers at 5 and 18 do more than save a flag, so toggling those
                // switches is heavier.
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyDrawFlagAndReload(this.settingFragment, isChecked);
                break;
            case 6:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onTabPickupChanged(this.settingFragment, isChecked);
                break;
            case 7:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyConfigOrderTimeFlag(this.settingFragment, isChecked);
                break;
            case 8:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applySplitBillFlag(this.settingFragment, isChecked);
                break;
            case 9:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyBilingualBillFlag(this.settingFragment, isChecked);
                break;
            case 10:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyAutoLockFlag(this.settingFragment, isChecked);
                break;
            case 11:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyUseScannerFlag(this.settingFragment, isChecked);
                break;
            case 12:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyRestaurantInterface(this.settingFragment, isChecked);
                break;
            case 13:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyDiscountFlag(this.settingFragment, isChecked);
                break;
            case 14:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyBilingualOrderFlag(this.settingFragment, isChecked);
                break;
            case 15:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyReceiptFlag(this.settingFragment, isChecked);
                break;
            case 16:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyWaiterFlag(this.settingFragment, isChecked);
                break;
            case 17:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyDine2Flag(this.settingFragment, isChecked);
                break;
            case 18:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyAreaFlagAndReload(this.settingFragment, isChecked);
                break;
            case 19:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyVatFlag(this.settingFragment, isChecked);
                break;
            case 20:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyTab0Flag(this.settingFragment, isChecked);
                break;
            case 21:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyUnitFlag(this.settingFragment, isChecked);
                break;
            case 22:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyCustomerFlag(this.settingFragment, isChecked);
                break;
            case 23:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyNoteFlag(this.settingFragment, isChecked);
                break;
            case 24:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applySoundPrinterFlag(this.settingFragment, isChecked);
                break;
            case 25:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyJoinTableFlag(this.settingFragment, isChecked);
                break;
            case 26:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyRestartFlag(this.settingFragment, isChecked);
                break;
            case 27:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyMergeFlag(this.settingFragment, isChecked);
                break;
            case 28:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applyTableFlag(this.settingFragment, isChecked);
                break;
            // The default covers index 29 and any higher value. An out-of-range index therefore
            // toggles the self-order token flag.
            default:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.applySelfOrderTokenFlag(this.settingFragment, isChecked);
                break;
        }
    }
}
