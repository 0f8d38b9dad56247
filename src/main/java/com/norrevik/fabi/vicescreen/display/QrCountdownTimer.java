/*
 * Counts down a QR code's validity on the vice screen: each tick writes the whole seconds left
 * into the screen's QR countdown text, and when time runs out that text becomes the expire string.
 */
package com.norrevik.fabi.vicescreen.display;

import android.os.CountDownTimer;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;

public class QrCountdownTimer extends CountDownTimer {
    final ViceScreenPresentation screen;

    public QrCountdownTimer(ViceScreenPresentation viceScreenPresentation, long millisInFuture, long interval) {
        super(millisInFuture, interval);
        this.screen = viceScreenPresentation;
    }

    @Override
    public final void onFinish() {
        // Cancels and clears whatever timer the screen holds, so the screen keeps no reference to
        // a timer that has finished.
        if (this.screen.getCountDownTimer() != null) {
            this.screen.getCountDownTimer().cancel();
            this.screen.clearCountDownTimer();
        }
        PosHelper.setText(this.screen.getCountTimeQr(), R.string.expire);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Integer division truncates, so 4,999 ms left shows as "4 s".
        String format = App.getInstance().getStringRes(R.string.time_count_time_qr).replace("#time", millisUntilFinished / 1000 + " s");
        this.screen.getCountTimeQr().setText(format);
    }
}
