/*
 * Forwards a compound button's checked change to one SettingNewFragment static handler, chosen by
 * the index fixed at construction. Cases 0 to 28 each name a handler, and every other index goes
 * to onDisplayNotifyO2oChanged. Every handler here receives only the fragment and the new checked
 * state; the button itself is not passed on, unlike some cases in the switch and toggle listeners.
 */
package com.norrevik.fabi.fragment.setting;

import android.widget.CompoundButton;

public final class SettingNewFragmentCheckedListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Chooses the handler; because nothing about the button is inspected, each control needs its
     * own instance with its own index.
     */
    public final int index;
    public final SettingNewFragment settingFragment;

    /**
     * Only stores its arguments; a null fragment is not rejected and reaches the static handler as
     * is.
     */
    public SettingNewFragmentCheckedListener(SettingNewFragment settingFragment, int index) {
        this.index = index;
        this.settingFragment = settingFragment;
    }

    /**
     * CompoundButton calls this on every checked-state change, including programmatic setChecked
     * calls, so setting a stored value after attaching the listener also runs the handler.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (index) {
            // For example, a switch built with index 4 calls onMomoPaymentWithVoucherChanged with
            // its new state.
            case 0:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onDisplayUnitInCartChanged(this.settingFragment, isChecked);
                break;
            case 1:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onSkipPrintSaleSessionChanged(this.settingFragment, isChecked);
                break;
            case 2:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onShowCateChanged(this.settingFragment, isChecked);
                break;
            case 3:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onViewPhoneInListBillChanged(this.settingFragment, isChecked);
                break;
            case 4:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onMomoPaymentWithVoucherChanged(this.settingFragment, isChecked);
                break;
            case 5:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onNotUseScannerChanged(this.settingFragment, isChecked);
                break;
            case 6:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onConfigDrawTableChanged(this.settingFragment, isChecked);
                break;
            case 7:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onGroupPrintOrderChanged(this.settingFragment, isChecked);
                break;
            case 8:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onNotPrintOrderNoteChangeChanged(this.settingFragment, isChecked);
                break;
            case 9:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onGroupCartChanged(this.settingFragment, isChecked);
                break;
            case 10:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onDisplayNoteChanged(this.settingFragment, isChecked);
                break;
            case 11:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onAutoConfirmBuffetO2oChanged(this.settingFragment, isChecked);
                break;
            case 12:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onPrinterTempChanged(this.settingFragment, isChecked);
                break;
            case 13:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onAnimationMenuChanged(this.settingFragment, isChecked);
                break;
            case 14:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onOutOfStockWithChildrenChanged(this.settingFragment, isChecked);
                break;
            // Each index is a fixed contract with the code that creates these listeners, so
            // renumbering or inserting cases changes which handler existing listeners reach.
            case 15:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onShipFeeChanged(this.settingFragment, isChecked);
                break;
            case 16:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onShowTabPickupChanged(this.settingFragment, isChecked);
                break;
            case 17:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onShowTabDeliatChanged(this.settingFragment, isChecked);
                break;
            case 18:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onShowTabO2oChanged(this.settingFragment, isChecked);
                break;
            case 19:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onInputDecimalChanged(this.settingFragment, isChecked);
                break;
            case 20:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onAddCustomerDebtChanged(this.settingFragment, isChecked);
                break;
            // Index 21 goes to onUiPhoneChanged; the separate onTabletUiPhoneChanged is reached
            // through SettingNewFragmentSwitchListener index 14, not from here.
            case 21:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onUiPhoneChanged(this.settingFragment, isChecked);
                break;
            case 22:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onAutoDiscountPdaChanged(this.settingFragment, isChecked);
                break;
            case 23:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onShowOrderTaChanged(this.settingFragment, isChecked);
                break;
            case 24:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onSoundingPrinterChanged(this.settingFragment, isChecked);
                break;
            case 25:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onCheckInNotPhoneChanged(this.settingFragment, isChecked);
                break;
            case 26:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onNewRestaurantInterfaceChanged(this.settingFragment, isChecked);
                break;
            case 27:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onSoundPaymentChanged(this.settingFragment, isChecked);
                break;
            case 28:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onTimeframeSellChanged(this.settingFragment, isChecked);
                break;
            // Index 29 and any unlisted value, negatives included, land on
            // onDisplayNotifyO2oChanged, so a mistyped index silently runs that handler instead of
            // failing.
            default:
                com.norrevik.fabi.fragment.setting.SettingNewFragment.onDisplayNotifyO2oChanged(this.settingFragment, isChecked);
                break;
        }
    }
}
