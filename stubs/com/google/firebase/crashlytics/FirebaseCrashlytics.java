// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics; not served by the registries
// reached here), written from its one caller: keeps the custom keys that go with crash reports.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseCrashlytics {
    private final Map<String, String> customKeys = new ConcurrentHashMap<>();

    public void setCustomKey(String key, String value) {
        if (key == null) {
            Log.w("FirebaseCrashlytics", "Attempting to set custom attribute with null key, ignoring.");
            return;
        }
        customKeys.put(key, value == null ? "" : value);
    }
}
