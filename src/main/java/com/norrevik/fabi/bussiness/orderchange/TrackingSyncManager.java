/*
 * Pushes sales-tracking data to the server at most once per interval, unless a full sync is
 * requested. syncTrackingData first checks the elapsed time, the device type and a POS flag, then
 * records the attempt time. It writes the tracking summary to the local data log and starts the
 * sync service on success. When a second POS flag is set, it also sends expanded open sale details
 * through the POS API.
 */
package com.norrevik.fabi.bussiness.orderchange;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.database.DataLogDataSource;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.PrefsHelper;

import java.util.ArrayList;
import java.util.Objects;

import app.config.PosSettings;
import app.config.SessionInfo;
import tracking.SaleTrack;
import tracking.SaleTrackInfo;

public class TrackingSyncManager {

    private static final String TRACKING_KEY = "TIME_TRACKING";
    private static final String LOG_TAG = "com.norrevik.fabi.bussiness.orderchange.j";
    /**
     * Five minutes in milliseconds, which is 300000.
     */
    private static long SYNC_INTERVAL_MS = 5 * 60 * 1000L;
    public static final int SUCCESS_CODE = 0;

    public static void syncTrackingData(boolean isFullSync) {
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        PosSettings posSettings = sessionInfo.getSettings();
        PrefsHelper prefs = App.getInstance().getPrefs();
        long currentTime = System.currentTimeMillis();
        long lastSync = prefs.getLong(TRACKING_KEY, 0);
        // For example, a last sync at 1000000 and a current time of 1200000 differ by 200000,
        // which is below the interval, so only a full sync proceeds.
        boolean shouldSync = isFullSync || currentTime - lastSync >= SYNC_INTERVAL_MS;

        if (shouldSync && posSettings.isDeviceTypeSupported() && App.getInstance().getPosData().isExtraFlagOne()) {
            // The time is stored before any work, so a failed attempt still waits a full interval
            // before the next non-full run.
            prefs.putLong(TRACKING_KEY, currentTime);
            SaleTrack saleTracking = SaleDataSource.getInstance(App.getInstance()).getSaleTracking();
            Objects.toString(saleTracking);

            // Missing tracking data is logged, and a full sync also schedules a delayed retry
            // through SynService.
            if (saleTracking == null) {
                if (isFullSync) SynService.startSyncWithDelay();
                AnalyticsLogger.logErrorTracking();
                return;
            }

            // Nothing is sent without a store id and an access token. A zero tracking count also
            // skips the detail upload, which is nested inside that check.
            if (!TextUtils.isEmpty(sessionInfo.getStoreId())
                    && !TextUtils.isEmpty(sessionInfo.getAccessToken())) {
                if (saleTracking.getCount() > 0) {
                    saleTracking.setDeviceId(sessionInfo.getDeviceId());
                    saleTracking.setPosName(sessionInfo.getPosName());
                    saleTracking.setAccessToken(sessionInfo.getAccessToken());
                    saleTracking.setSyncTime(System.currentTimeMillis());
                    // Only the exact result "OK" counts as success and starts the sync service.
                    // Anything else is logged and, on a full sync, retried after a delay.
                    if (!"OK".equals(DataLogDataSource.getInstance().insertSaleTracking(saleTracking))) {
                        AnalyticsLogger.logErrorTracking();
                        if (isFullSync) SynService.startSyncWithDelay();
                    } else {
                        AppEvents.startSyncService();
                    }

                    // The session is read again before the detail upload, and its store id and
                    // token are checked once more.
                    sessionInfo = App.getInstance().getPosConfig();

                    if (App.getInstance().getPosData().isExtraFlagTwo()) {
                        ArrayList saleDetails = SaleDataSource.getInstance(App.getInstance()).getOpenSaleDetailsExpanded();
                        if (saleDetails != null) {
                            if (!TextUtils.isEmpty(sessionInfo.getStoreId()) && !TextUtils.isEmpty(sessionInfo.getAccessToken())) {
                                SaleTrackInfo saleTrackInfo = new SaleTrackInfo();
                                saleTrackInfo.setDeviceId(sessionInfo.getDeviceId());
                                saleTrackInfo.setPosName(sessionInfo.getPosName());
                                saleTrackInfo.setAccessToken(sessionInfo.getAccessToken());
                                saleTrackInfo.setSyncTime(System.currentTimeMillis());
                                saleTrackInfo.setTrackings(saleDetails);
                                // The request is queued asynchronously and both callbacks are
                                // empty, so its outcome is neither logged nor retried.
                                new ApiRequest().enqueue(App.getInstance().createPosApi().getSaleTrackingDetail(saleTrackInfo),
                                        r -> {

                                        }, error -> {

                                        });
                            }
                        } else {
                            AnalyticsLogger.logErrorTracking();
                        }
                    }
                }
            }
        }

    }
}
