/*
 * Receives a phone number from the scanner or the offline form and writes it into the debt
 * check-in dialog through setPhoneText.
 */
package com.norrevik.fabi.fragment.dialog;

public final class CheckInScanCallback implements DialogStateListener, StringResultCallback {

    public final DialogCheckInDebtFragment dialog;

    public CheckInScanCallback(DialogCheckInDebtFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(String phone) {
        DialogCheckInDebtFragment.setPhoneText(this.dialog, phone);
    }
}
