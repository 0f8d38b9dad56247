/*
 * Posts, builds and cancels the app's status-bar notifications, each kind under a fixed id or an
 * id derived from its content, and most show methods first wake the screen. The show methods
 * follow one pattern: take and drop a screen wake lock, make a PendingIntent, register a
 * notification channel on Android O and later, build with NotificationCompat and post through the
 * NotificationManager cached at construction. The printer, QR, order, timed, alarm and service
 * notices all use a channel whose id is the package name, while the o2o, delivery and error
 * notices use channels that createChannel or showDeliveryNotification register just before
 * posting. Some show methods then play or stop a sound through the app's SoundPoolManager, chosen
 * by the POS settings. The wakeLock field is the only state that changes after construction.
 */
package com.norrevik.fabi.bussiness;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.PowerManager;

import com.norrevik.fabi.util.Api26Helper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.NotificationActivity;
import com.norrevik.fabi.activities.SplashActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.other.NotificationInfo;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.LanguageUtil;
import app.config.PosSettings;
import androidx.core.app.NotificationCompat;

import java.util.Locale;

public class NotificationHelper {

    /**
     * Fixed ids: posting again with the same id replaces the notice already shown, and the cancel
     * methods remove a notice by that same id.
     */
    public static final int PRINTER_NOTIFICATION_ID = 1001;
    private static final int ORDER_NOTIFICATION_ID   = 1002;
    private static final int ALARM_NOTIFICATION_ID   = 1003;
    public static final int QR_NOTIFICATION_ID      = 1004;
    private static final int SERVICE_NOTIFICATION_ID = 1005;
    private static final int UNUSED_NOTIFICATION_ID  = 1006;
    private static final int O2O_NOTIFICATION_ID     = 1007;
    private static final int DELIVERY_NOTIFICATION_ID = 1008;

    /**
     * Channel ids the o2o and delivery notices are built on; on Android O and later a notice whose
     * channel has not been created is not shown, so each must match a channel registered before
     * posting.
     */
    private static final String O2O_CHANNEL_V2   = "channel_o2o_alert_v2";
    private static final String O2O_CHANNEL      = "channel_o2o_alert";
    private static final String DELIVERY_CHANNEL_V2 = "channel_delivery_alert_v2";
    private static final String DELIVERY_CHANNEL    = "channel_delivery_alert";

    private static final String WAKE_LOCK_TAG = "com.norrevik.fabi.bussiness.d";

    private final Context context;
    private final NotificationManager notificationManager;
    /**
     * Screen wake lock from the latest acquireWakeLock call, or null once releaseWakeLock has run.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Caches the NotificationManager once; the build methods look it up again through
     * getSystemService when they register channels.
     */
    public NotificationHelper(Context context) {
        this.context = context;
        this.notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Wakes the screen; callers release the lock right after. */
    public final void acquireWakeLock(Context ctx) {
        // Drop any lock left from an earlier acquire so a held lock is not lost when the field is
        // overwritten.
        if (wakeLock != null) {
            wakeLock.release();
        }
        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired and ON_AFTER_RELEASE
        // keeps it on for a while after release, which is why the screen still lights up when
        // callers release straight away.
        wakeLock = pm.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.ON_AFTER_RELEASE,
                WAKE_LOCK_TAG);
        wakeLock.acquire();
    }

    public final void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
        }
        // Nulling the field makes a second release a no-op instead of releasing an already
        // released lock, which PowerManager rejects with an exception.
        wakeLock = null;
    }

    public final void cancelAllNotifications() {
        notificationManager.cancelAll();
    }

    public final void cancelPrinterNotification() {
        notificationManager.cancel(PRINTER_NOTIFICATION_ID);
    }

    /**
     * Shows the printer alert: wakes the screen, then posts a notice titled "printer" with the
     * given text under PRINTER_NOTIFICATION_ID.
     */
    public final void showPrinterNotification(String message) {
        acquireWakeLock(context);
        releaseWakeLock();

        NotificationManager mgr = notificationManager;
        // The current time cast to int keeps only its low 32 bits, giving a request code that
        // differs between calls, so each alert gets its own PendingIntent rather than sharing one;
        // the flags come from KeyboardUtils.pendingIntentFlags.
        PendingIntent pi = PendingIntent.getActivity(
                context, (int) System.currentTimeMillis(), new Intent(),
                KeyboardUtils.pendingIntentFlags(PendingIntent.FLAG_CANCEL_CURRENT));

        // The package name as channel id means this channel is shared with the QR, order, timed,
        // alarm and service notices; registering an existing id again updates its name, so the
        // label shown in settings is whichever name the latest call passed.
        String channelId   = context.getPackageName();
        String channelName = context.getString(R.string.print);

        android.app.Notification printerNotification;
        // Channels exist only from Android O; re-registering on every call leaves an existing
        // channel's user settings in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel ch = Api26Helper.highImportanceChannel(channelId, channelName);
            Api26Helper.enableLights(ch);
            Api26Helper.enableVibration(ch);
            NotificationManager sysMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            sysMgr.createNotificationChannel(ch);

            NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelId);
            // Ongoing keeps the user from swiping it away, while auto-cancel removes it when
            // tapped.
            b.setOngoing(true);
            b.setSmallIcon(R.drawable.icon_printer);
            b.setContentTitle("printer");
            b.setContentText(message);
            b.setPriority(4);
            b.setCategory("alarm");
            b.setContentIntent(pi);
            // The timeout is in milliseconds, so the notice is removed after 30 seconds on Android
            // O and later.
            b.setTimeoutAfter(30000L);
            b.setAutoCancel(true);
            b.setStyle(new NotificationCompat.BigTextStyle());
            // The pattern alternates wait and vibrate times in milliseconds: wait 1 s, vibrate 1
            // s, wait 1 s, vibrate 1 s, wait 1 s, so two one-second pulses over five seconds.
            b.setVibrate(new long[]{1000L, 1000L, 1000L, 1000L, 1000L});
            printerNotification = b.build();
        } else {
            NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelId);
            b.setOngoing(true);
            b.setSmallIcon(R.drawable.icon_printer);
            b.setContentTitle("printer");
            b.setContentText(message);
            b.setPriority(4);
            b.setCategory("alarm");
            b.setContentIntent(pi);
            b.setTimeoutAfter(30000L);
            b.setAutoCancel(true);
            b.setStyle(new NotificationCompat.BigTextStyle());
            b.setVibrate(new long[]{1000L, 1000L, 1000L, 1000L, 1000L});
            printerNotification = b.build();
        }

        // A new printer alert replaces the one shown, and cancelPrinterNotification removes it by
        // the same id.
        mgr.notify(PRINTER_NOTIFICATION_ID, printerNotification);
    }

    /**
     * Same steps as showPrinterNotification, with title "iQR01", the synservice icon and the app
     * name as channel label; posted under QR_NOTIFICATION_ID so a new QR alert replaces the
     * previous one.
     */
    public final void showQrNotification(String message) {
        acquireWakeLock(context);
        releaseWakeLock();

        NotificationManager mgr = notificationManager;
        PendingIntent pi = PendingIntent.getActivity(
                context, (int) System.currentTimeMillis(), new Intent(),
                KeyboardUtils.pendingIntentFlags(PendingIntent.FLAG_CANCEL_CURRENT));

        String channelId   = context.getPackageName();
        String channelName = context.getString(R.string.app_name);

        android.app.Notification qrNotification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel ch = Api26Helper.highImportanceChannel(channelId, channelName);
            Api26Helper.enableLights(ch);
            Api26Helper.enableVibration(ch);
            NotificationManager sysMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            sysMgr.createNotificationChannel(ch);

            NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelId);
            b.setOngoing(true);
            b.setSmallIcon(R.drawable.icon_synservice);
            b.setContentTitle("iQR01");
            b.setContentText(message);
            b.setPriority(4);
            b.setCategory("alarm");
            b.setContentIntent(pi);
            b.setTimeoutAfter(30000L);
            b.setAutoCancel(true);
            b.setStyle(new NotificationCompat.BigTextStyle());
            b.setVibrate(new long[]{1000L, 1000L, 1000L, 1000L, 1000L});
            qrNotification = b.build();
        } else {
            NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelId);
            b.setOngoing(true);
            b.setSmallIcon(R.drawable.icon_synservice);
            b.setContentTitle("iQR01");
            b.setContentText(message);
            b.setPriority(4);
            b.setCategory("alarm");
            b.setContentIntent(pi);
            b.setTimeoutAfter(30000L);
            b.setAutoCancel(true);
            b.setStyle(new NotificationCompat.BigTextStyle());
            b.setVibrate(new long[]{1000L, 1000L, 1000L, 1000L, 1000L});
            qrNotification = b.build();
        }

        mgr.notify(QR_NOTIFICATION_ID, qrNotification);
    }

    /**
     * Same notice steps as the printer alert with title "Order online", followed by a sound chosen
     * by the POS settings.
     */
    public final void showOrderOnlineNotification(String message) {
        acquireWakeLock(context);
        releaseWakeLock();

        NotificationManager mgr = notificationManager;
        PendingIntent pi = PendingIntent.getActivity(
                context, (int) System.currentTimeMillis(), new Intent(),
                KeyboardUtils.pendingIntentFlags(PendingIntent.FLAG_CANCEL_CURRENT));

        String channelId   = context.getPackageName();
        String channelName = context.getString(R.string.print);

        android.app.Notification orderNotification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel ch = Api26Helper.highImportanceChannel(channelId, channelName);
            Api26Helper.enableLights(ch);
            Api26Helper.enableVibration(ch);
            NotificationManager sysMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            sysMgr.createNotificationChannel(ch);

            NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelId);
            b.setOngoing(true);
            b.setSmallIcon(R.drawable.icon_synservice);
            b.setContentTitle("Order online");
            b.setContentText(message);
            b.setPriority(4);
            b.setCategory("alarm");
            b.setContentIntent(pi);
            b.setTimeoutAfter(30000L);
            b.setAutoCancel(true);
            b.setStyle(new NotificationCompat.BigTextStyle());
            b.setVibrate(new long[]{1000L, 1000L, 1000L, 1000L, 1000L});
            orderNotification = b.build();
        } else {
            NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelId);
            b.setOngoing(true);
            b.setSmallIcon(R.drawable.icon_synservice);
            b.setContentTitle("Order online");
            b.setContentText(message);
            b.setPriority(4);
            b.setCategory("alarm");
            b.setContentIntent(pi);
            b.setTimeoutAfter(30000L);
            b.setAutoCancel(true);
            b.setStyle(new NotificationCompat.BigTextStyle());
            b.setVibrate(new long[]{1000L, 1000L, 1000L, 1000L, 1000L});
            orderNotification = b.build();
        }

        // Posted under ORDER_NOTIFICATION_ID, so each new online order replaces the previous
        // notice.
        mgr.notify(ORDER_NOTIFICATION_ID, orderNotification);

        PosSettings settings = App.getInstance().getPosConfig().getSettings();
        SoundPoolManager soundManager = App.getInstance().getSoundManager();
        // With voice alerts for online orders on, the delivery sound plays; otherwise any sound
        // already playing is stopped.
        if (settings.isVoiceOrderOnline()) {
            soundManager.playDelivery();
        } else {
            soundManager.stopPlaying();
        }
    }

    /**
     * Posts the notice from buildAlarmNotification under ALARM_NOTIFICATION_ID, replacing the
     * previous one, then plays the out-of-stock sound.
     */
    public final void showAlarm(String title, String message) {
        acquireWakeLock(context);
        releaseWakeLock();
        notificationManager.notify(ALARM_NOTIFICATION_ID, buildAlarmNotification(title, message));
        App.getInstance().getSoundManager().playOutOfStock();
    }

    /**
     * Unlike the other alarms, the sound plays before the notice is built, and tapping it opens
     * SplashActivity.
     */
    public final void showTimedAlarm(String title, String message) {
        acquireWakeLock(context);
        releaseWakeLock();
        App.getInstance().getSoundManager().playHotline();

        NotificationManager mgr = notificationManager;
        // The id comes from the message text, so the same message replaces its earlier notice and
        // different messages stack; message must be non-null. Example: "A".hashCode() is 65, so a
        // notice with text "A" always uses id 65.
        int notifId = message.hashCode();
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and updates its extras instead of
        // cancelling it as the other alerts do.
        PendingIntent pi = PendingIntent.getActivity(
                context, (int) System.currentTimeMillis(),
                new Intent(App.getInstance(), SplashActivity.class),
                KeyboardUtils.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));

        String channelId   = context.getPackageName();
        String channelName = context.getString(R.string.print);

        android.app.Notification timedNotification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel ch = Api26Helper.highImportanceChannel(channelId, channelName);
            Api26Helper.enableLights(ch);
            Api26Helper.enableVibration(ch);
            NotificationManager sysMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            sysMgr.createNotificationChannel(ch);

            NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelId);
            b.setOngoing(true);
            b.setSmallIcon(R.drawable.icon_synservice);
            b.setContentTitle(title);
            b.setContentText(message);
            b.setPriority(4);
            b.setCategory("alarm");
            b.setContentIntent(pi);
            b.setTimeoutAfter(30000L);
            b.setAutoCancel(true);
            b.setStyle(new NotificationCompat.BigTextStyle());
            b.setVibrate(new long[]{1000L, 1000L, 1000L, 1000L, 1000L});
            timedNotification = b.build();
        } else {
            NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelId);
            b.setOngoing(true);
            b.setSmallIcon(R.drawable.icon_synservice);
            b.setContentTitle(title);
            b.setContentText(message);
            b.setPriority(4);
            b.setCategory("alarm");
            b.setContentIntent(pi);
            b.setTimeoutAfter(30000L);
            b.setAutoCancel(true);
            b.setStyle(new NotificationCompat.BigTextStyle());
            b.setVibrate(new long[]{1000L, 1000L, 1000L, 1000L, 1000L});
            timedNotification = b.build();
        }

        mgr.notify(notifId, timedNotification);
    }

    /**
     * Posts the alarm-style notice under SERVICE_NOTIFICATION_ID without waking the screen or
     * playing a sound.
     */
    public final void showBuiltNotification(String title, String message) {
        notificationManager.notify(SERVICE_NOTIFICATION_ID,
                buildAlarmNotification(title, message));
    }

    /**
     * One notice per info type: the id is the hash of the type string, so a new info of the same
     * type replaces the old one; getType must not return null.
     */
    public final void showServiceNotification(NotificationInfo info) {
        acquireWakeLock(context);
        releaseWakeLock();
        notificationManager.notify(info.getType().hashCode(),
                buildServiceNotification(info));
    }

    /**
     * Same as showServiceNotification, followed by the same sound choice as
     * showOrderOnlineNotification.
     */
    public final void showNotification(NotificationInfo info) {
        acquireWakeLock(context);
        releaseWakeLock();
        notificationManager.notify(info.getType().hashCode(),
                buildServiceNotification(info));
        PosSettings settings = App.getInstance().getPosConfig().getSettings();
        SoundPoolManager soundManager = App.getInstance().getSoundManager();
        if (settings.isVoiceOrderOnline()) {
            soundManager.playDelivery();
        } else {
            soundManager.stopPlaying();
        }
    }

    /**
     * Builds the notice that opens NotificationActivity; unlike the alarm builds it sets no
     * timeout and no big-text style, and its category is "service".
     */
    public final Notification buildServiceNotification(NotificationInfo info) {
        Intent intent = new Intent(context, NotificationActivity.class);
        // The info goes to NotificationActivity as an extra under "KEY_DATA", so that activity
        // must read the same key.
        intent.putExtra("KEY_DATA", info);
        PendingIntent pi = PendingIntent.getActivity(
                context, (int) System.currentTimeMillis(), intent,
                KeyboardUtils.pendingIntentFlags(PendingIntent.FLAG_CANCEL_CURRENT));

        String channelId   = context.getPackageName();
        String channelName = context.getString(R.string.app_name);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Default-importance variant of the channel, registered under the same package-name id
            // as the high-importance alerts.
            NotificationChannel ch = Api26Helper.defaultImportanceChannel(channelId, channelName);
            Api26Helper.enableLights(ch);
            Api26Helper.enableVibration(ch);
            NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mgr.createNotificationChannel(ch);

            NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelId);
            b.setOngoing(true);
            b.setSmallIcon(R.drawable.icon_synservice);
            // The ticker gets the title and the content title gets the message, so the shade shows
            // the message as the notice's title.
            b.setTicker(info.getTitle());
            b.setContentTitle(info.getMessage());
            b.setPriority(4);
            b.setCategory("service");
            b.setContentIntent(pi);
            b.setAutoCancel(true);
            b.setVibrate(new long[]{1000L, 1000L, 1000L, 1000L, 1000L});
            return b.build();
        } else {
            NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelId);
            b.setOngoing(true);
            b.setSmallIcon(R.drawable.icon_synservice);
            b.setTicker(info.getTitle());
            b.setContentTitle(info.getMessage());
            b.setPriority(4);
            b.setCategory("service");
            b.setContentIntent(pi);
            b.setAutoCancel(true);
            b.setVibrate(new long[]{1000L, 1000L, 1000L, 1000L, 1000L});
            return b.build();
        }
    }

    /**
     * Builds an alarm-style notice with the caller's title and text but does not post it;
     * showAlarm and showBuiltNotification post it.
     */
    public final android.app.Notification buildAlarmNotification(String title, String message) {
        PendingIntent pi = PendingIntent.getActivity(
                context, (int) System.currentTimeMillis(), new Intent(),
                KeyboardUtils.pendingIntentFlags(PendingIntent.FLAG_CANCEL_CURRENT));

        String channelId   = context.getPackageName();
        String channelName = context.getString(R.string.print);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel ch = Api26Helper.defaultImportanceChannel(channelId, channelName);
            Api26Helper.enableLights(ch);
            Api26Helper.enableVibration(ch);
            NotificationManager sysMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            sysMgr.createNotificationChannel(ch);

            NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelId);
            b.setOngoing(true);
            b.setSmallIcon(R.drawable.icon_synservice);
            b.setContentTitle(title);
            b.setContentText(message);
            b.setPriority(4);
            b.setCategory("alarm");
            b.setContentIntent(pi);
            b.setTimeoutAfter(30000L);
            b.setAutoCancel(true);
            b.setStyle(new NotificationCompat.BigTextStyle());
            b.setVibrate(new long[]{1000L, 1000L, 1000L, 1000L, 1000L});
            return b.build();
        } else {
            NotificationCompat.Builder b = new NotificationCompat.Builder(context, channelId);
            b.setOngoing(true);
            b.setSmallIcon(R.drawable.icon_synservice);
            b.setContentTitle(title);
            b.setContentText(message);
            b.setPriority(4);
            b.setCategory("alarm");
            b.setContentIntent(pi);
            b.setTimeoutAfter(30000L);
            b.setAutoCancel(true);
            b.setStyle(new NotificationCompat.BigTextStyle());
            b.setVibrate(new long[]{1000L, 1000L, 1000L, 1000L, 1000L});
            return b.build();
        }
    }

    /**
     * Returns a context whose resources resolve strings in the locale from LanguageUtil, so notice
     * text follows the app language rather than the system one.
     */
    public final Context createLocalizedContext() {
        try {
            Locale locale = LanguageUtil.currentLocale();
            // Copies the configuration so setting the locale leaves the wrapped context's own
            // configuration unchanged.
            Configuration config = new Configuration(context.getResources().getConfiguration());
            config.setLocale(locale);
            return context.createConfigurationContext(config);
        } catch (Exception e) {
            return context;
        }
    }

    /**
     * Registers the o2o alert channel, labelled with appName, that the o2o and error notices post
     * to; below Android O it does nothing.
     */
    public final void createChannel(String appName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Old channels are removed first; a failure there is swallowed so the new channel is
            // still created.
            try {
                Api26Helper.deleteOldO2oChannel(notificationManager);
                Api26Helper.deleteOldDeliveryChannel(notificationManager);
            } catch (Exception ignored) {}
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel ch = Api26Helper.o2oAlertChannel(appName);
            Api26Helper.enableLights(ch);
            Api26Helper.enableVibration(ch);
            Api26Helper.showOnLockScreen(ch);
            notificationManager.createNotificationChannel(ch);
        }
    }

    /**
     * Wakes the screen and posts a localized generic o2o message under O2O_NOTIFICATION_ID,
     * replacing any earlier one.
     */
    public final void showO2oNotification() {
        acquireWakeLock(context);
        releaseWakeLock();
        NotificationManager mgr = notificationManager;
        PendingIntent pi = PendingIntent.getActivity(
                context, (int) System.currentTimeMillis(),
                new Intent(context, SplashActivity.class),
                KeyboardUtils.pendingIntentFlags(PendingIntent.FLAG_CANCEL_CURRENT));
        // Strings come from the localized context, while the builder below keeps the original
        // context.
        Context ctx      = createLocalizedContext();
        String  appName  = ctx.getString(R.string.app_name);
        String  o2oMsg   = ctx.getString(R.string.o2o_generic_push_message);

        // The channel must exist before notify on Android O and later, so it is registered again
        // on each call.
        createChannel(appName);

        // Posts to O2O_CHANNEL_V2, which must be the id Api26Helper.o2oAlertChannel gives the
        // channel registered above.
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, O2O_CHANNEL_V2);
        // Unlike the alarm notices this one can be swiped away, has no timeout and uses low
        // priority.
        b.setOngoing(false);
        b.setSmallIcon(R.drawable.icon_synservice);
        b.setTicker(appName);
        b.setContentTitle(appName);
        b.setContentText(o2oMsg);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(o2oMsg);
        b.setStyle(style);
        b.setPriority(NotificationCompat.PRIORITY_LOW);
        b.setCategory("msg");
        b.setContentIntent(pi);
        b.setAutoCancel(true);
        mgr.notify(O2O_NOTIFICATION_ID, b.build());
    }

    public final void cancelO2oNotification() {
        notificationManager.cancel(O2O_NOTIFICATION_ID);
    }

    /**
     * Delivery counterpart of showO2oNotification: it registers the delivery alert channel and
     * posts under DELIVERY_NOTIFICATION_ID.
     */
    public final void showDeliveryNotification() {
        acquireWakeLock(context);
        releaseWakeLock();
        NotificationManager mgr = notificationManager;
        PendingIntent pi = PendingIntent.getActivity(
                context, (int) System.currentTimeMillis(),
                new Intent(context, SplashActivity.class),
                KeyboardUtils.pendingIntentFlags(PendingIntent.FLAG_CANCEL_CURRENT));
        Context ctx    = createLocalizedContext();
        String  appName = ctx.getString(R.string.app_name);
        String  msg    = ctx.getString(R.string.delivery_generic_push_message);

        // Same clean-up as createChannel, repeated here because this path registers the delivery
        // channel instead of the o2o one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Api26Helper.deleteOldO2oChannel(notificationManager);
                Api26Helper.deleteOldDeliveryChannel(notificationManager);
            } catch (Exception ignored) {}
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel ch = Api26Helper.deliveryAlertChannel(appName);
            Api26Helper.enableLights(ch);
            Api26Helper.enableVibration(ch);
            Api26Helper.showOnLockScreen(ch);
            notificationManager.createNotificationChannel(ch);
        }

        // Posts to DELIVERY_CHANNEL_V2, which must be the id Api26Helper.deliveryAlertChannel
        // gives the channel just registered.
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, DELIVERY_CHANNEL_V2);
        b.setOngoing(false);
        b.setSmallIcon(R.drawable.icon_synservice);
        b.setTicker(appName);
        b.setContentTitle(appName);
        b.setContentText(msg);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(msg);
        b.setStyle(style);
        b.setPriority(NotificationCompat.PRIORITY_LOW);
        b.setCategory("msg");
        b.setContentIntent(pi);
        b.setAutoCancel(true);
        mgr.notify(DELIVERY_NOTIFICATION_ID, b.build());
    }

    public final void cancelDeliveryNotification() {
        notificationManager.cancel(DELIVERY_NOTIFICATION_ID);
    }

    /**
     * Posts one notice per error type, titled with the order id, on the o2o channel; unlike the
     * other show methods it does not wake the screen.
     */
    public final void showErrorNotification(String orderId, String errType, String errMessage) {
        // Same id for the same error type, kept inside a fixed range
        int appBase = 51610000 + ((errType == null ? 0 : errType.hashCode()) & Integer.MAX_VALUE) % 100000;
        NotificationManager mgr = notificationManager;
        Intent intent = new Intent(context, SplashActivity.class);
        // The same value is the request code, so each error type keeps its own PendingIntent,
        // which FLAG_UPDATE_CURRENT refreshes; here the flags are set directly rather than through
        // KeyboardUtils.
        PendingIntent pi = PendingIntent.getActivity(context, appBase, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Context ctx     = createLocalizedContext();
        String  appName = ctx.getString(R.string.app_name);
        // The error notice is posted on the o2o channel, so that channel is registered first.
        createChannel(appName);

        NotificationCompat.Builder b = new NotificationCompat.Builder(context, O2O_CHANNEL_V2);
        b.setOngoing(false);
        b.setSmallIcon(R.drawable.icon_synservice);
        b.setTicker(orderId);
        b.setContentTitle(orderId);
        b.setContentText(errMessage);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(errMessage);
        b.setStyle(style);
        b.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        b.setCategory("err");
        b.setContentIntent(pi);
        b.setAutoCancel(true);
        // Posting under appBase replaces an earlier error of the same type, and the range lies
        // apart from the fixed ids 1001 to 1008.
        mgr.notify(appBase, b.build());
    }
}
