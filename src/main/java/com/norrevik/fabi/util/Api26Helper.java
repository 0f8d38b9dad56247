package com.norrevik.fabi.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * The app's notification channels and other calls of platform methods added in API 26 and 33,
 * kept apart so callers can test the SDK level first.
 */
public final class Api26Helper {

    private Api26Helper() {
    }

    /** Channel of alerts that need attention, e.g. a printer error. */
    public static NotificationChannel highImportanceChannel(String id, String name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
    }

    /** Channel of ordinary alerts. */
    public static NotificationChannel defaultImportanceChannel(String id, String name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationChannel o2oAlertChannel(String name) {
        return new NotificationChannel("channel_o2o_alert_v2", name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel deliveryAlertChannel(String name) {
        return new NotificationChannel("channel_delivery_alert_v2", name, NotificationManager.IMPORTANCE_HIGH);
    }

    /** Channel of the running sync service's ongoing notification. */
    public static NotificationChannel serviceChannel(String name) {
        return new NotificationChannel("FABi_POS", name, NotificationManager.IMPORTANCE_LOW);
    }

    public static void enableLights(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void enableVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    /** Order alerts show in full on the lock screen. */
    public static void showOnLockScreen(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }

    /** Removes the O2O channel of the earlier version, replaced by channel_o2o_alert_v2. */
    public static void deleteOldO2oChannel(NotificationManager manager) {
        manager.deleteNotificationChannel("channel_o2o_alert");
    }

    /** Removes the delivery channel of the earlier version, replaced by channel_delivery_alert_v2. */
    public static void deleteOldDeliveryChannel(NotificationManager manager) {
        manager.deleteNotificationChannel("channel_delivery_alert");
    }

    /** API 33 and above need the exported flag; the receiver takes only the app's own broadcasts. */
    public static void registerNotExportedReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
