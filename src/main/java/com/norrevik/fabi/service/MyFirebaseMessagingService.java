/*
 * Receives Firebase Cloud Messaging pushes and token updates, and turns each push into local work.
 * onMessageReceived passes the data map to processPushData, which copies the title, type and
 * message into a NotificationInfo and then picks a branch by type. Depending on the type, it
 * either posts a delayed task to the main looper, calls the O2O alert business, or starts
 * SynService work. Afterwards it logs an analytics event for most types. onCreate asks for the
 * current token and, unless the UP_GLOBAL preference is set, subscribes to the "global" topic;
 * onNewToken stores each new token in preferences.
 */
package com.norrevik.fabi.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norrevik.fabi.activities.BackgroundTask;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.other.NotificationInfo;
import com.norrevik.fabi.util.PrefsHelper;
import app.account.UserSession;
import app.runner.TaskRunnable;

import java.util.Map;
import java.util.Objects;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private static final String UP_GLOBAL_KEY = "UP_GLOBAL";


    public static final int ACTION_NONE = 0;

    static int counter;


    private PrefsHelper appPrefs;

    public MyFirebaseMessagingService() {
        // Calls getPrefs on the App instance at construction time, so that instance must already
        // exist; onCreate later reads appPrefs.
        appPrefs = App.getInstance().getPrefs();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Objects.toString(remoteMessage.getData());

        try {
            Objects.toString(remoteMessage.getData());
            // Any exception from the handling, such as a ClassCastException from a non-String
            // payload value, is printed here and does not leave the messaging callback.
            processPushData(remoteMessage.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String s) {
        // Each new token overwrites the one stored earlier under "KEY_PUSH_TOKEN".
        App.getInstance().getPrefs().putString("KEY_PUSH_TOKEN", s);
    }

    /**
     * Reads title, type and message from the push payload and handles it by type.
     *
     * @param data2 push data payload
     */
    public void processPushData(Map data2) {
        NotificationInfo notificationInfo = new NotificationInfo();
        Objects.toString(data2);
        // A missing key leaves that field null, and a non-String value throws at its cast.
        notificationInfo.setTitle((String) data2.get("title"));
        notificationInfo.setType((String) data2.get("type"));
        notificationInfo.setMessage((String) data2.get("message"));
        UserSession session = App.getInstance().getLocalDataStore();
        // Putting the literal first in equals means a null type never throws here.
        if ("NEW_ORDER".equals(notificationInfo.getType())) {
            // Without a logged-in session a NEW_ORDER push is dropped, and it is not logged to
            // analytics either, because of the check below.
            if (session.isLoggedIn() == false) return;
            // Posting to the main looper's Handler runs the task on the main thread one second
            // later.
            new Handler(Looper.getMainLooper()).postDelayed(new ServiceTask(this, notificationInfo, 10), 1000);
        } else if ("PARTNER_CANCEL".equals(notificationInfo.getType())) {
            new Handler(Looper.getMainLooper()).postDelayed(new TaskRunnable(this, session, notificationInfo, 10), 1000);
        } else if (NotificationInfo.isOrderRequest(notificationInfo.getType())) {
            // REQUEST_SERVICE_OPEN raises the alert at once. Any other order-request type starts
            // the O2O trigger with "fcm" and then posts BackgroundTask(23) to run three seconds
            // later.
            if ("REQUEST_SERVICE_OPEN".equals(notificationInfo.getType()) == true) {
                com.norrevik.fabi.bussiness.o2o.O2oAlertBusiness.getInstance().triggerAlert("fcm");
            } else {
                SynService.startO2oTrigger("fcm");
                new Handler(Looper.getMainLooper()).postDelayed(new BackgroundTask(23), 3000);
            }
        } else if ("REMOVE_SALE_SHIFT_OPEN".equals(notificationInfo.getType())) {
            // This type only acts when debug is enabled. Otherwise it falls through and is only
            // logged below.
            if (App.isDebugEnabled()) {
                Intent intentService = new Intent(App.getInstance(), SynService.class);
                intentService.putExtra("ACTION_SERVICE_SYN", 25);
                SynService.startServiceSafely(App.getInstance(), intentService);
            }
        }

        String type = notificationInfo.getType();
        // Skips logging only for NEW_ORDER, PARTNER_CANCEL, and order requests other than
        // REQUEST_SERVICE_OPEN. For example, "REQUEST_SERVICE_OPEN" is logged, an unknown type is
        // logged, and "PARTNER_CANCEL" is not.
        if (!"NEW_ORDER".equals(type)
                && !"PARTNER_CANCEL".equals(type)
                && !(NotificationInfo.isOrderRequest(type) && !"REQUEST_SERVICE_OPEN".equals(type))) {
            String eventName = "push";
            String param = notificationInfo.getType();
            com.norrevik.fabi.app.AnalyticsLogger.logPushEvent(eventName, param);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The token is requested again every time the service is created; FabiServiceCallback(13)
        // handles the result.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new FabiServiceCallback(13));
        // The flag is read with a default of false, so a missing key still leads to a
        // subscription.
        if (appPrefs.getBoolean(UP_GLOBAL_KEY, false) == false) {

            FirebaseMessaging.getInstance().subscribeToTopic("global").addOnCompleteListener(new FabiServiceCallback(14));
        }
    }

}
