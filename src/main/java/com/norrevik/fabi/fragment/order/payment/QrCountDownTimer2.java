/*
 * Counts down the lifetime of a displayed payment QR on the mini POS screen and rewrites the
 * countdown label on each tick. On expiry it either requests a new QR for the same method or hides
 * the QR.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.os.CountDownTimer;
import android.view.View;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;

public class QrCountDownTimer2 extends CountDownTimer {

    final ChosePaymentPosMiniFragment posFragment;
    final PaymentMethod paymentMethod;


    public QrCountDownTimer2(ChosePaymentPosMiniFragment posFragment, long millisInFuture, long countDownInterval, PaymentMethod paymentMethod) {
        super(millisInFuture, countDownInterval);
        this.posFragment = posFragment;
        this.paymentMethod = paymentMethod;
    }


    @Override
    public final void onTick(long millisUntilFinished) {
        final String message = ChosePaymentPosMiniFragment.getActivityForDialog(posFragment).getString(R.string.time_count_time_qr)
                + ". " + ChosePaymentPosMiniFragment.getActivityForPermission(posFragment).getString(R.string.mess_suggets_momo_press);
        // The #time placeholder gets the whole seconds left. For example, 59,400 ms remaining
        // shows as 59s because the integer division truncates.
        ChosePaymentPosMiniFragment.getCountTimeQrView(posFragment).setText(message.replace("#time", millisUntilFinished / 1000 + "s"));
    }

    @Override
    public final void onFinish() {
        posFragment.countDownTimer.cancel();
        ChosePaymentPosMiniFragment.getCountTimeQrView(posFragment).setText(ChosePaymentPosMiniFragment.getBaseActivity(posFragment).getString(R.string.expire));
        // canRetryQr chooses between restarting payment with the loading view shown and hiding the
        // QR. INVISIBLE keeps the QR's space in the layout.
        if (posFragment.canRetryQr(paymentMethod)) {
            ChosePaymentPosMiniFragment.getLoadingQrView(posFragment).setVisibility(View.VISIBLE);
            posFragment.startPayment(paymentMethod);
        } else {
            ChosePaymentPosMiniFragment.getQrCodeView(posFragment).setVisibility(View.INVISIBLE);
        }
    }
}
