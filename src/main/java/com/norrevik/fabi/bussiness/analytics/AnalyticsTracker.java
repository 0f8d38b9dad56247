package com.norrevik.fabi.bussiness.analytics;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracker Snowplow của app: giữ thuộc tính người dùng / cửa hàng và gắn chúng làm global context
 * (EventContextGenerator) cho mọi sự kiện. The Snowplow tracker itself is not built into this
 * tree, so after init each event is written to logcat with its sanitized params and contexts.
 */
public final class AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";

    private static final Map<String, Object> userProperties = new LinkedHashMap<>();
    private static final Map<String, Object> storeProperties = new LinkedHashMap<>();
    private static volatile Application application;
    /** The Snowplow subject user id (the device code). */
    private static volatile String subjectUserId;

    private AnalyticsTracker() {}

    public static void init(Application app) {
        application = app;
    }

    public static void setUserId(String userId) {
        subjectUserId = userId;
    }

    public static synchronized void setSessionInfo(String userId, String companyId, String storeCode) {
        userProperties.put("user_id", userId);
        storeProperties.put("company_id", companyId);
        storeProperties.put("store_code", storeCode);
    }

    /** A null value removes the property, as Firebase does. */
    public static synchronized void setUserProperty(String key, String value) {
        if (key == null) return;
        if (value == null) userProperties.remove(key);
        else userProperties.put(key, value);
    }

    /** The user and store contexts attached to every event; never null. */
    public static synchronized List<ContextFactory.SelfDescribingJson2> getGlobalContexts() {
        return ContextFactory.buildContexts(new LinkedHashMap<>(userProperties), new LinkedHashMap<>(storeProperties));
    }

    /** Events sent before init are dropped. */
    public static void logEvent(Bundle bundle, String event) {
        if (application == null || event == null) return;
        Map<String, Object> params = new LinkedHashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) params.put(key, bundle.get(key));
        }
        StringBuilder sb = new StringBuilder(event).append(" uid=").append(subjectUserId).append(' ').append(ContextFactory.sanitizeProperties(params));
        for (ContextFactory.SelfDescribingJson2 context : getGlobalContexts()) {
            sb.append(' ').append(context.schema).append(context.data);
        }
        Log.d(TAG, sb.toString());
    }
}
