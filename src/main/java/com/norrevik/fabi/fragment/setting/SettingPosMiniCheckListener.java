/*
 * Routes checkbox and switch changes on the POS mini settings screen to the matching static
 * handler on SettingPosMiniFragment. The action code fixed at construction picks the handler, and
 * every branch passes on the new checked state. Codes 12, 23, 24, 25 and the default branch also
 * hand over the button itself. The listener has no state beyond its code and fragment, so each
 * control gets its own instance.
 */
package com.norrevik.fabi.fragment.setting;

import android.widget.CompoundButton;

public final class SettingPosMiniCheckListener implements CompoundButton.OnCheckedChangeListener {

    public SettingPosMiniCheckListener(SettingPosMiniFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    /**
     * Fixed at construction and read on every change to pick one branch.
     */
    public final int action;
    /**
     * Target of every handler call; it goes in as the first argument instead of being called
     * through instance methods.
     */
    public final SettingPosMiniFragment fragment;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Android fires this callback for programmatic setChecked calls as well as user taps, so a
        // handler also runs whenever code changes the control's state.
        switch (action) {
            case 0:
                SettingPosMiniFragment.onDefaultQrOnEdcChecked(fragment, isChecked);
                break;
            case 1:
                SettingPosMiniFragment.onShowAutoPaymentConfirmChecked(fragment, isChecked);
                break;
            case 2:
                SettingPosMiniFragment.onAnimationMenuChecked(fragment, isChecked);
                break;
            case 3:
                SettingPosMiniFragment.onO2oDineChecked(fragment, isChecked);
                break;
            case 4:
                SettingPosMiniFragment.onShowCateChecked(fragment, isChecked);
                break;
            case 5:
                SettingPosMiniFragment.onOutOfStockChecked(fragment, isChecked);
                break;
            case 6:
                SettingPosMiniFragment.onQuickPaymentChecked(fragment, isChecked);
                break;
            case 7:
                SettingPosMiniFragment.onOrderTaChecked(fragment, isChecked);
                break;
            case 8:
                SettingPosMiniFragment.onGroupCartChecked(fragment, isChecked);
                break;
            case 9:
                SettingPosMiniFragment.onConfigOrderTimeChecked(fragment, isChecked);
                break;
            case 10:
                SettingPosMiniFragment.onSaleGroupChecked(fragment, isChecked);
                break;
            case 11:
                SettingPosMiniFragment.onTabletModeChecked(fragment, isChecked);
                break;
            case 12:
                // This handler receives the CompoundButton too, so it has the control that changed
                // and not just its new state.
                SettingPosMiniFragment.onSoundDeliveryChecked(fragment, compoundButton, isChecked);
                break;
            case 13:
                SettingPosMiniFragment.onShipFeeChecked(fragment, isChecked);
                break;
            case 14:
                SettingPosMiniFragment.onBeepChecked(fragment, isChecked);
                break;
            case 15:
                SettingPosMiniFragment.onNotPrintOrderNoteChecked(fragment, isChecked);
                break;
            case 16:
                SettingPosMiniFragment.onInputDecimalChecked(fragment, isChecked);
                break;
            case 17:
                SettingPosMiniFragment.onAreaChecked(fragment, isChecked);
                break;
            case 18:
                SettingPosMiniFragment.onEdcSettleShiftChecked(fragment, isChecked);
                break;
            case 19:
                SettingPosMiniFragment.onSoundPaymentChecked(fragment, isChecked);
                break;
            case 20:
                SettingPosMiniFragment.onCheckInPhoneChecked(fragment, isChecked);
                break;
            case 21:
                SettingPosMiniFragment.onAddCusDebtChecked(fragment, isChecked);
                break;
            case 22:
                SettingPosMiniFragment.onAutoBuffetO2oChecked(fragment, isChecked);
                break;
            case 23:
                SettingPosMiniFragment.onMenuTypeChecked(fragment, compoundButton, isChecked);
                break;
            case 24:
                SettingPosMiniFragment.onOrderOnlineChecked(fragment, compoundButton, isChecked);
                break;
            case 25:
                SettingPosMiniFragment.onVoiceOrderOnlineChecked(fragment, compoundButton, isChecked);
                break;
            default:
                // Out-of-range codes are not rejected: a listener built with 30, or with -1, still
                // reaches onVoiceO2oChecked.
                SettingPosMiniFragment.onVoiceO2oChecked(fragment, compoundButton, isChecked);
                break;
        }
    }
}
