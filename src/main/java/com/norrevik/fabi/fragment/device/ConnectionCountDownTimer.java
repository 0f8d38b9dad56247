/*
 * Countdown for the connection screen. Each tick writes the seconds left into the count text, and
 * when time runs out the fragment reloads its store info, which starts a new countdown.
 */
package com.norrevik.fabi.fragment.device;

import android.os.CountDownTimer;

import com.norrevik.fabi.R;

import text.TextJoiner;

public class ConnectionCountDownTimer extends CountDownTimer {
    final ConnectionManagementFragment fragment;

    public ConnectionCountDownTimer(ConnectionManagementFragment fragment, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public final void onFinish() {
        this.fragment.loadStoreInfo();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Integer division truncates, so 299,999 ms left shows as "299 s". The "#time" placeholder
        // must be present in the string resource, or the text shows no number.
        String str = ConnectionManagementFragment.getHostActivity(this.fragment).getString(R.string.token_timeout)
                .replace("#time", TextJoiner.concat(millisUntilFinished / 1000L, " s"));
        ConnectionManagementFragment.getCountTimeView(this.fragment).setText(str);
    }
}
