/*
 * Drives the payment countdown on the fragment. Each tick splits the remaining time into hours,
 * minutes and seconds for three text views, and the end of the countdown zeroes them and closes
 * the host activity.
 */
package com.norrevik.fabi.fragment.renewlicense;

import android.os.CountDownTimer;

public class PaymentLicenseCountDownTimer extends CountDownTimer {
    final PaymentLicenseFragment fragment;

    public PaymentLicenseCountDownTimer(PaymentLicenseFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public final void onFinish() {
        // The display is forced to 00 before the activity closes, because the last tick can leave
        // a non-zero value showing.
        PaymentLicenseFragment.getCountDownTimer(fragment).cancel();
        PaymentLicenseFragment.getHoursText(fragment).setText("00");
        PaymentLicenseFragment.getMinutesText(fragment).setText("00");
        PaymentLicenseFragment.getSecondsText(fragment).setText("00");
        PaymentLicenseFragment.getHostActivity(fragment).finish();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Example: 3,725,400 ms left gives 3725 seconds, so 1 hour (3725/3600), 2 minutes (125/60)
        // and 5 seconds, shown as 01, 02, 05; the remainder below one second is dropped.
        int totalSeconds = (int) (millisUntilFinished / 1000);
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;

        PaymentLicenseFragment.getHoursText(fragment).setText(String.format("%02d", hours));
        PaymentLicenseFragment.getMinutesText(fragment).setText(String.format("%02d", minutes));
        PaymentLicenseFragment.getSecondsText(fragment).setText(String.format("%02d", seconds));
    }
}
