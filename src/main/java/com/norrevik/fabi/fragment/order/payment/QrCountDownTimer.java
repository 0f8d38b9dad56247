/*
 * Drives the countdown shown under a payment QR code. Each tick writes the remaining whole
 * seconds, in bold, into the fragment's countdown text. When time runs out the text changes to the
 * expiry label. The QR is then either hidden or regenerated, depending on whether the fragment
 * allows a retry for this payment method.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.os.CountDownTimer;
import android.view.View;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.util.KeyboardUtils;
import text.TextJoiner;

public class QrCountDownTimer extends CountDownTimer {

    final ChosePaymentFragment fragment;
    final PaymentMethod payment;

    public QrCountDownTimer(ChosePaymentFragment fragment, long millisInFuture,
                            long countDownInterval, PaymentMethod pm) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
        this.payment = pm;
    }

    @Override
    public void onFinish() {
        // The timer is cancelled through the fragment's countDownTimer field, which is expected to
        // refer to this timer.
        this.fragment.countDownTimer.cancel();

        String timeoutText = App.getInstance().getStringRes(R.string.expire);
        fragment.countdownText.setText(timeoutText);

        // When a retry is allowed the loading view appears and startPayment requests a fresh QR.
        // Otherwise the expired image is hidden while still taking up its space.
        if (!this.fragment.canRetryQr(this.payment)) {
            this.fragment.qrCodeImage.setVisibility(View.INVISIBLE);
        } else {
            this.fragment.loadingQrView.setVisibility(View.VISIBLE);
            this.fragment.startPayment(this.payment);
        }
    }

    @Override
    public void onTick(long remaining) {
        // Integer division truncates: 45999 ms remaining shows "45s". The "#time" placeholder in
        // the localized string is replaced with that bold fragment before it is set as HTML.
        String timeoutText = ChosePaymentFragment.getBaseActivity(this.fragment).getString(R.string.time_count_time_qr)
                .replace("#time", TextJoiner.concat("<b>", remaining / 1000, "s</b>"));
        KeyboardUtils.setHtmlText(fragment.countdownText, timeoutText);
    }
}
