/*
 * Throttles and serialises requests for the O2O order inbox. triggerAlert checks that a session
 * exists and O2O is enabled, then drops "fcm" and "socket" triggers that arrive within three
 * seconds of the last such trigger, and lets only one request run at a time. A trigger that
 * arrives while a request is in flight sets a pending flag instead. The response handler calls
 * onRequestFinished, which clears the in-flight flag and replays one "pending" trigger, so a burst
 * of triggers collapses into at most one follow-up request.
 */
package com.norrevik.fabi.bussiness.o2o;

import android.os.SystemClock;

import callback.FragmentHost;

import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.O2oOrderApi;

import app.config.PosSettings;
import app.config.SessionInfo;

import java.util.concurrent.atomic.AtomicBoolean;

public class O2oAlertBusiness {
    private static final String TAG = "O2OAlertBussiness";
    private static final boolean DEBUG = false;
    private static final long DEBOUNCE_MS = 3000;

    private static volatile O2oAlertBusiness INSTANCE;

    public static O2oAlertBusiness getInstance() {
        if (INSTANCE == null) {
            synchronized (O2oAlertBusiness.class) {
                if (INSTANCE == null) {
                    INSTANCE = new O2oAlertBusiness();
                }
            }
        }
        return INSTANCE;
    }

    private final AtomicBoolean inFlight = new AtomicBoolean(false);
    private volatile boolean pending = false;
    /**
     * Elapsed realtime of the last accepted fcm or socket trigger. Only those two sources read or
     * update it, so other sources are never debounced; it is guarded by the synchronized
     * triggerAlert.
     */
    private long lastRunMs = 0;

    public final synchronized void triggerAlert(String source) {
        App app = App.getInstance();
        SessionInfo posConfig = app.getPosConfig();
        if (posConfig == null) {
            return;
        }
        PosSettings config = posConfig.getSettings();
        if (config == null || !config.isEnableO2o()) {
            return;
        }
        if ("fcm".equals(source) || "socket".equals(source)) {
            long now = SystemClock.elapsedRealtime();
            // Example: with lastRunMs at 10000, a socket trigger at 12500 is dropped (2500 <
            // 3000), while one at 13000 runs.
            if (now - lastRunMs < DEBOUNCE_MS) {
                return;
            }
            lastRunMs = now;
            if ("socket".equals(source)) {
                AnalyticsLogger.logEvent("POS_ORDER_ALERT_PUSH", "order_type", "o2o", "trigger", source);
            }
        }
        // compareAndSet claims the single in-flight slot, and only onRequestFinished releases it.
        if (!inFlight.compareAndSet(false, true)) {
            pending = true;
            return;
        }
        requestAlert(posConfig);
    }

    public final void requestAlert(SessionInfo posConfig) {
        try {
            ApiRequest apiRequest = new ApiRequest();
            O2oOrderApi api = App.createReportApi();
            int i = TableMissAlert.DEFAULT_MODE;
            // The handler of kind 0 gets the request start time and routes the response back to
            // onRequestFinished.
            apiRequest.enqueue2(api.getRequest(posConfig.getStoreId(), posConfig.getBrandId()), new O2oTaskHandler(this, 0, SystemClock.elapsedRealtime()), new FragmentHost(this, 11));
        } catch (Exception e) {
            // If building or enqueuing the request throws, the in-flight flag is released here so
            // that later triggers are not blocked.
            onRequestFinished();
        }
    }

    public final synchronized void onRequestFinished() {
        inFlight.set(false);
        // The "pending" source skips the debounce, but the session and enable checks still apply.
        if (pending) {
            pending = false;
            triggerAlert("pending");
        }
    }
}
