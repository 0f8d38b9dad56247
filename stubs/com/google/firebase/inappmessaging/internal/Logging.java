// Stand-in for Firebase In-App Messaging's log helper (com.google.firebase.inappmessaging; not
// served by the registry), written from its callers: writes to the Android log.
package com.google.firebase.inappmessaging.internal;

import android.util.Log;

public class Logging {
    private static final String TAG = "FIAM.Headless";

    public static void logd(String message) {
        Log.d(TAG, message);
    }

    public static void logi(String message) {
        Log.i(TAG, message);
    }
}
