package com.norrevik.fabi.fragment.setting;

import android.widget.CompoundButton;

/**
 * Shared checked-change listener. The action code fixed at construction decides which setting a
 * toggle updates.
 */
public final class SettingPosMiniCheckListener implements CompoundButton.OnCheckedChangeListener {

    public SettingPosMiniCheckListener(SettingPosMiniFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    public final int action;
    public final SettingPosMiniFragment fragment;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (action) {
            case 0:
                SettingPosMiniFragment.setPrintNote(fragment, isChecked);
                break;
            case 1:
                SettingPosMiniFragment.setCustomerDebt(fragment, isChecked);
                break;
            case 2:
                SettingPosMiniFragment.setO2oDine(fragment, isChecked);
                break;
            case 3:
                SettingPosMiniFragment.setExpandState(fragment, isChecked);
                break;
            case 4:
                SettingPosMiniFragment.setShipFee(fragment, isChecked);
                break;
            case 5:
                SettingPosMiniFragment.setShowCate(fragment, isChecked);
                break;
            case 6:
                SettingPosMiniFragment.setOutOfStockChildren(fragment, isChecked);
                break;
            case 7:
                SettingPosMiniFragment.setQuickPayment(fragment, isChecked);
                break;
            case 8:
                SettingPosMiniFragment.saveBeepSound(fragment, isChecked);
                break;
            case 9:
                SettingPosMiniFragment.setSaleGroup(fragment, isChecked);
                break;
            case 10:
                SettingPosMiniFragment.setDefaultQrOnEdc(fragment, isChecked);
                break;
            case 11:
                SettingPosMiniFragment.setAutoPaymentConfirm(fragment, isChecked);
                break;
            // Cases 12, 23, 24, 25 and the default also pass the button itself, so those handlers
            // get the widget as well as the new state.
            case 12:
                SettingPosMiniFragment.showPhoneKeyboardDialog(fragment, compoundButton, isChecked);
                break;
            case 13:
                SettingPosMiniFragment.setOrderTa(fragment, isChecked);
                break;
            case 14:
                SettingPosMiniFragment.setInputDecimal(fragment, isChecked);
                break;
            case 15:
                SettingPosMiniFragment.onSoundDeliveryChecked(fragment, isChecked);
                break;
            case 16:
                SettingPosMiniFragment.onTypeMenuChecked(fragment, isChecked);
                break;
            case 17:
                SettingPosMiniFragment.setTabletMode(fragment, isChecked);
                break;
            case 18:
                SettingPosMiniFragment.setCheckInPhone(fragment, isChecked);
                break;
            case 19:
                SettingPosMiniFragment.setGroupCart(fragment, isChecked);
                break;
            case 20:
                SettingPosMiniFragment.setTabletLayout(fragment, isChecked);
                break;
            case 21:
                SettingPosMiniFragment.onOrderCountChecked(fragment, isChecked);
                break;
            case 22:
                SettingPosMiniFragment.onVoiceChecked(fragment, isChecked);
                break;
            case 23:
                SettingPosMiniFragment.onO2oVoiceChecked(fragment, compoundButton, isChecked);
                break;
            case 24:
                SettingPosMiniFragment.setAnimationMenu(fragment, compoundButton, isChecked);
                break;
            case 25:
                SettingPosMiniFragment.onDisplaySettingChecked(fragment, compoundButton, isChecked);
                break;
            // Any code above 25, or a negative one, lands here and sets area mode. A new toggle
            // needs its own case before this default.
            default:
                SettingPosMiniFragment.setAreaMode(fragment, compoundButton, isChecked);
                break;
        }
    }
}
