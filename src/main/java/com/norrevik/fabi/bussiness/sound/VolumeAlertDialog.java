/*
 * Shows the volume warning dialog with the title and message from string resources.
 * VolumeAlertMonitor.tryShow creates it with the pending trigger. Cancel logs a "close" event and
 * dismisses. OK first unmutes and raises the music stream, then logs a "confirm" event and
 * dismisses. Both analytics events carry the trigger, so each answer can be traced to what raised
 * the alert.
 */
package com.norrevik.fabi.bussiness.sound;

import android.content.Context;
import android.media.AudioManager;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class VolumeAlertDialog extends AlertActionDialog {

    /**
     * Only ever passed through to the analytics events as the "trigger" value.
     */
    final String trigger;

    public VolumeAlertDialog(Context context, String trigger) {
        super(context);
        this.trigger = trigger;
    }

    @Override
    public final String getHeaderText() {
        return App.getInstance().getStringRes(R.string.volume_alert_title);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.volume_alert_message);
    }

    @Override
    public final void onCancel() {
        AnalyticsLogger.logEvent("POS_VOLUME_ALERT", "action", "close", "trigger", trigger);
        dismiss();
    }

    @Override
    public final void onOk() {
        // Any failure in the audio calls is swallowed here, so the confirm event and dismiss below
        // still run.
        try {
            int mode = VolumeAlertMonitor.NONE;
            AudioManager am = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                // Bỏ tắt tiếng rồi đặt âm lượng theo tỉ lệ so với mức tối đa (ít nhất là 1)
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
                // Example: a maximum of 15 gives 15 × 0.7 = 10.5, which rounds to 11. A maximum of
                // 1 gives 0.7, which rounds to 1. A maximum of 0 gives 0, which max lifts to 1.
                // FLAG_SHOW_UI shows the system volume bar for the change.
                am.setStreamVolume(AudioManager.STREAM_MUSIC,
                        Math.max(1, Math.round(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * VolumeAlertState.VOLUME_RATIO)),
                        AudioManager.FLAG_SHOW_UI);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // Logged even when the AudioManager is null or adjusting the volume threw.
        AnalyticsLogger.logEvent("POS_VOLUME_ALERT", "action", "confirm", "trigger", trigger);
        dismiss();
    }
}
