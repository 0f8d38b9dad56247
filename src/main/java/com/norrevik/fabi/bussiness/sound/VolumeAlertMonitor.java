package com.norrevik.fabi.bussiness.sound;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.CommandTask;
import com.norrevik.fabi.fragment.order.payment.BaseChoosePayment;
import com.norrevik.fabi.util.PrefsHelper;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Hiển thị cảnh báo bật/tăng âm lượng khi máy đang tắt hoặc để chế độ im lặng.
 */
public final class VolumeAlertMonitor {

    public static final int NONE = 0;
    private static final String ACTION_SHOW = "show";
    private static final String ACTION_CONFIRM = "confirm";
    private static final String ACTION_CLOSE = "close";

    private static final String TAG = "VolumeAlertMonitor";
    private static final String PREFS_NAME = "volume_alert";
    private static final String KEY_DAY = "day";
    private static final String KEY_COUNT = "count";
    private static final String KEY_LAST_SHOWN_AT = "last_shown_at";
    /** Trigger đang chờ hiển thị. */
    private static String pendingTrigger;
    /**
     * Loaded from prefs once per process and then kept in memory. Prefs are written only when an
     * alert is shown.
     */
    private static VolumeAlertState state;
    /**
     * Held weakly so this static field does not keep a closed dialog, or its activity, reachable.
     */
    private static WeakReference<Dialog> dialogRef;

    /**
     * Bound to the main looper, so posts made from any thread run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private VolumeAlertMonitor() {
    }

    /**
     * Ghi nhận trigger và thử hiển thị cảnh báo.
     */
    public static void requestAlert(String trigger) {
        try {
            // Only the latest trigger is kept; an earlier one that is still pending is replaced.
            // No volume check happens on this path.
            pendingTrigger = trigger;
            tryShow();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Nếu có trigger đang chờ mà vẫn đang tắt âm thì thử hiển thị lại, ngược lại bỏ trigger.
     */
    public static void onVolumeRestored() {
        try {
            if (pendingTrigger == null) {
                return;
            }
            AudioManager am = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
            boolean stillSilent = false;
            if (am != null) {
                int vol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Silent means muted or at volume 0. Without an AudioManager, the stream counts as
                // not silent and the pending trigger is dropped.
                stillSilent = am.isStreamMute(AudioManager.STREAM_MUSIC) || vol <= 0;
            }
            if (!stillSilent) {
                pendingTrigger = null;
                return;
            }
            tryShow();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Nếu đang tắt âm thì đưa yêu cầu cảnh báo lên luồng chính.
     */
    public static void showWhenAudible(String trigger) {
        try {
            AudioManager am = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
            boolean stillSilent = false;
            if (am != null) {
                int vol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                stillSilent = am.isStreamMute(AudioManager.STREAM_MUSIC) || vol <= 0;
            }
            if (!stillSilent) {
                return;
            }
            // Nothing is posted when the stream is audible or AudioManager is missing.
            mainHandler.post(new CommandTask(trigger, 7));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /** Hiển thị cảnh báo cho trigger đang chờ nếu còn trong giới hạn số lần và thời gian chờ. */
    public static void tryShow() {
        // Shows a dialog, so this must run on the main thread.
        if (pendingTrigger == null) {
            return;
        }
        // Cảnh báo đang hiển thị: bỏ trigger đang chờ
        {
            Dialog shown = dialogRef == null ? null : dialogRef.get();
            if (shown != null && shown.isShowing()) {
                pendingTrigger = null;
                return;
            }
        }

        if (state == null) {
            PrefsHelper p = new PrefsHelper(App.getInstance(), PREFS_NAME);
            // PrefsHelper's int getter and setter take the value first and the key second, unlike
            // the string and long ones.
            state = new VolumeAlertState(p.getString(KEY_DAY, null), p.getInt(0, KEY_COUNT), p.getLong(KEY_LAST_SHOWN_AT, 0L));
        }
        // The day key is in local time. Locale.US keeps the digits ASCII whatever the device
        // locale is.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        long now = System.currentTimeMillis();
        if (!state.shouldShow(today, now)) {
            // A trigger blocked by the daily cap or the cooldown is dropped, not retried later.
            pendingTrigger = null;
            return;
        }

        // Màn thanh toán ở trạng thái 1: chưa hiển thị, giữ trigger cho lần sau
        if (BaseChoosePayment.openState == 1) {
            return;
        }

        Activity act = App.getInstance().getCurrentActivity();
        if (act == null) {
            // With no current activity, the trigger stays pending for the next call.
            return;
        }

        String trigger = pendingTrigger;
        // The trigger is consumed only once the dialog is certain to be shown.
        pendingTrigger = null;
        VolumeAlertDialog ask = new VolumeAlertDialog(act, trigger);
        ask.setOkText(R.string.volume_alert_turn_on);
        ask.setCancelText(R.string.btn_de_sau);
        ask.show();
        dialogRef = new WeakReference<Dialog>(ask);

        // A show counts toward the limits as soon as it is displayed, whatever the user picks. It
        // is persisted at once so a restart keeps the count.
        state.recordShown(today, now);
        PrefsHelper pp = new PrefsHelper(App.getInstance(), PREFS_NAME);
        pp.putString(KEY_DAY, state.getLastDay());
        pp.putInt(state.getShownCount(), KEY_COUNT);
        pp.putLong(KEY_LAST_SHOWN_AT, state.getLastShownAt());

        AnalyticsLogger.logEvent("POS_VOLUME_ALERT", "action", ACTION_SHOW, "trigger", trigger);
    }
}
