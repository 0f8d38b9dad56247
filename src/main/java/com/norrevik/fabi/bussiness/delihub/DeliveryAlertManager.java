package com.norrevik.fabi.bussiness.delihub;

import android.os.SystemClock;

import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.NotificationHelper;
import com.norrevik.fabi.bussiness.SoundPoolManager;
import com.norrevik.fabi.database.FoodbookOrderDao;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.store.StoreInfo;

import app.config.PosSettings;
import app.config.SessionInfo;

/**
 * Singleton that shows or clears the delivery order alert (notification, sound and
 * analytics event) on the device that receives online orders.
 *
 * <p>{@link #lastAlertTime} uses {@link android.os.SystemClock#elapsedRealtime()};
 * alerts within {@link #DEBOUNCE_MS} of the last one are skipped.
 */
public class DeliveryAlertManager {
    private static final String LOG_TAG = "DeliveryAlertBussiness";
    private static final boolean DEBUG = false;

    /** Minimum time between two alerts. */
    private static final long DEBOUNCE_MS = 5_000L;

    /**
     * volatile is required for the double-checked locking, so other threads never see a partly
     * built instance.
     */
    private static volatile DeliveryAlertManager instance;

    /** Time of the last alert, on the elapsed-realtime clock. */
    private volatile long lastAlertTime = 0;

    public static DeliveryAlertManager getInstance() {
        if (instance == null) {
            synchronized (DeliveryAlertManager.class) {
                if (instance == null) {
                    instance = new DeliveryAlertManager();
                }
            }
        }
        return instance;
    }

    /** Mark lastAlertTime now. */
    public final void markAlertTime() {
        // Moves the debounce window forward without showing an alert.
        this.lastAlertTime = SystemClock.elapsedRealtime();
    }

    /**
     * On the device set to receive online orders and outside the debounce window:
     * shows the delivery notification (and plays the sound if voice alerts are on)
     * when recent orders wait for confirmation, otherwise cancels the notification.
     * All errors are swallowed.
     */
    public final void checkAndAlert() {
        try {
            SessionInfo posConfiguration = App.getInstance().getPosConfig();
            // With no config or settings the notification is neither shown nor cancelled.
            if (posConfiguration == null) return;
            PosSettings posSettings = posConfiguration.getSettings();
            if (posSettings == null) return;
            boolean isDeviceAlert = false;
            // Any failure while reading store data leaves isDeviceAlert false, so only the
            // configured receiving device alerts.
            try {
                StoreInfo storeConfig = App.getInstance().getPosData();
                StoreConfig storeExtra = storeConfig != null ? storeConfig.getExtraData() : null;
                if (storeExtra != null && posConfiguration.getDeviceId() != null) {
                    isDeviceAlert = posConfiguration.getDeviceId().equals(storeExtra.getDeviceReceiveOnline());
                }
            } catch (Exception ignored) { }
            if (!isDeviceAlert) {
                return;
            }
            // Example: last alert at 10,000 ms and now 14,999 ms, so skip. At 15,000 ms it
            // proceeds.
            if (SystemClock.elapsedRealtime() - this.lastAlertTime < DEBOUNCE_MS) return;
            int waitCount = FoodbookOrderDao.getInstance().countWaitingConfirm();
            NotificationHelper nh = new NotificationHelper(App.getInstance());
            if (waitCount > 0) {
                // Stamped only when alerting. Cancelling leaves the window unchanged, so a
                // following alert is not delayed.
                this.lastAlertTime = SystemClock.elapsedRealtime();
                nh.showDeliveryNotification();
                SoundPoolManager spm = App.getInstance().getSoundManager();
                // The notification is still shown when voice is off or no player is available.
                if (spm != null && posSettings.isVoiceOrderOnline()) spm.playDelivery();
                AnalyticsLogger.logEvent("POS_ORDER_ALERT_PUSH",
                        "order_type", "deli",
                        "trigger", "socket");
            } else {
                nh.cancelDeliveryNotification();
            }
        } catch (Exception ignored) { }
    }
}
