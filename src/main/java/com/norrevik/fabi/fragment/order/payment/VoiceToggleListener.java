/*
 * Click handler for the sound notification toggle on a payment screen; mode 0 unmutes and any
 * other mode mutes. Both write the mute flag to the session settings, save them locally, push them
 * through saveStoreSettings, log an analytics event and redraw the toggle.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;

import app.config.SessionInfo;

public final class VoiceToggleListener implements View.OnClickListener {
    public final int mode;
    public final BaseChoosePayment payment;
    public final TextView view;

    public VoiceToggleListener(BaseChoosePayment fragment, TextView view, int mode) {
        this.mode = mode;
        payment = fragment;
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        switch (mode) {
            case 0: {
                SessionInfo cfg = App.getInstance().getPosConfig();
                cfg.getSettings().setMuteVtsSound(false);
                // Saved locally before saveStoreSettings receives the same settings object.
                cfg.save();
                BaseChoosePayment.saveStoreSettings(cfg.getSettings());
                AnalyticsLogger.logEvent(
                    "POS_VTS_SOUND",
                    "action", "unmute"
                );
                payment.updateNotificationToggle(view, false);
                break;
            }
            default: {
                BaseChoosePayment fragment = payment;
                // Muting releases the fragment's media player before the flag is written.
                fragment.releaseMediaPlayer();
                SessionInfo cfg = App.getInstance().getPosConfig();
                cfg.getSettings().setMuteVtsSound(true);
                cfg.save();
                BaseChoosePayment.saveStoreSettings(cfg.getSettings());
                AnalyticsLogger.logEvent(
                    "POS_VTS_SOUND",
                    "action", "mute"
                );
                // updateNotificationToggle receives true here and false after unmuting, matching
                // the stored mute flag.
                fragment.updateNotificationToggle(view, true);
                break;
            }
        }
    }
}
