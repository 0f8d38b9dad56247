/*
 * Periodically frees stale table locks from the app's lock cache. startScheduler runs a background
 * task on one dedicated thread, first after 45 seconds and then 60 seconds after each run
 * finishes, and stopScheduler cancels it so it can be started again. reapStaleLocks reads the
 * remote-configured threshold in minutes and clamps it. It then releases each PDA lock older than
 * the threshold whose sale has no open payment record, either through the cloud path or only in
 * memory, logging the release and starting a sync for it.
 */
package com.norrevik.fabi.service.localserver;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import com.norrevik.fabi.activities.BackgroundTask;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.item.ItemThreadFactory;
import com.norrevik.fabi.bussiness.payment.edc.PaymentFacade;
import com.norrevik.fabi.database.SaleDataSource;
import com.norrevik.fabi.model.table.DeviceUser;
import com.norrevik.fabi.service.SynService;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LockReaper {

    private static final String tag = "LockReaperScheduler";

    public static final String LOCK_REAPER_MINUTES_KEY = "fabi_pos_lock_reaper_minutes";

    // Reaper schedule, in seconds.
    private static final long initialDelaySeconds = 45L;
    private static final long periodSeconds = 60L;

    // Bounds on the remote-configurable stale threshold, in minutes.
    static final long MIN_MINUTES = 10L;
    /**
     * 1440 minutes.
     */
    static final long MAX_MINUTES = 24L * 60L; // 24 hours max

    // How a stale lock is released; the label goes into the release log.
    //   CLOUD:    released through TableLockUtil.releaseLock
    //   RAM_ONLY: cleared from the local lock cache only
    public enum LockMode {
        CLOUD("cloud"),
        RAM_ONLY("ram_only");

        final String label;

        LockMode(String label) {
            this.label = label;
        }
    }

    private static ScheduledExecutorService scheduler;
    private static ScheduledFuture<?> reaperFuture;

    private static volatile long lastTimeoutMillis;


    // Releases cached locks held by PDA devices whose revision is older than the
    // configured threshold and whose sale has no open payment record.
    public static void reapStaleLocks() {
        App app = App.getInstance();
        if (!app.isPosEnabled()) return;
        LockRecordCache cache = app.getLocalServer();
        if (cache == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // Ten minutes is the fallback when reading remote config throws. Otherwise the value is
        // clamped, so 0 becomes 10 minutes (600000 ms) and 2000 becomes 1440 minutes (86400000
        // ms).
        long timeoutMillis = 10L * 60L * 1000L;
        try {
            long minutes = FirebaseRemoteConfig.getInstance().getLong(LOCK_REAPER_MINUTES_KEY);
            if (minutes < MIN_MINUTES) minutes = MIN_MINUTES;
            if (minutes > MAX_MINUTES) minutes = MAX_MINUTES;
            timeoutMillis = minutes * 60L * 1000L;
        } catch (Throwable ignored) {
        }
        if (timeoutMillis != lastTimeoutMillis) {
            lastTimeoutMillis = timeoutMillis;
        }
        ArrayList<DeviceUser> locks = cache.getLockList();
        SaleDataSource saleDao = null;
        for (DeviceUser lock : locks) {
            if (lock == null) continue;
            if (!lock.isFabiPdaApp()) continue;
            String tranId = lock.getTranId();
            if (tranId == null || tranId.isEmpty()) continue;
            long revision = lock.getRevision();
            // The revision is compared against the current time in milliseconds; zero or negative
            // revisions are never reaped.
            if (revision <= 0L) continue;

            // With a 10-minute threshold, a revision from 11 minutes ago gives 660000 > 600000 and
            // is released, while an age of exactly 600000 is kept.
            long ageMillis = now - revision;
            if (ageMillis <= timeoutMillis) continue;
            // Locks on sales with an open payment record are kept, however old they are.
            if (PaymentFacade.hasOpenRecord(tranId)) continue;
            // The database is only opened once a lock actually qualifies for release.
            if (saleDao == null) saleDao = SaleDataSource.getInstance(app);
            // A sale missing from the local database only gets its lock cleared locally.
            boolean saleMissing = saleDao.isSaleMissing(tranId);
            LockMode mode = saleMissing ? LockMode.RAM_ONLY : LockMode.CLOUD;
            String modeLabel = mode.label;

            if (mode == LockMode.RAM_ONLY) cache.releaseByCode(tranId);
            else TableLockUtil.releaseLock(tranId);
            AnalyticsLogger.logTranAndReason("POS_LOCK_REAPER_RELEASE", tranId, modeLabel);
            // A sync action for the transaction follows each release, in either mode.
            SynService.startSyncAction(0, 1, tranId);
        }
    }

    /**
     * Synchronized and a no-op when a scheduler already exists, so repeated calls never stack
     * schedulers.
     */
    public static synchronized void startScheduler() {
        if (scheduler != null) return;
        scheduler = Executors.newSingleThreadScheduledExecutor(new ItemThreadFactory(3));
        reaperFuture = scheduler.scheduleWithFixedDelay(
                new BackgroundTask(28),
                initialDelaySeconds,
                periodSeconds,
                TimeUnit.SECONDS);
    }

    /**
     * cancel(false) would let a running pass finish, but shutdownNow then interrupts it. Both
     * fields are nulled so startScheduler can create fresh ones, and any exception during shutdown
     * is ignored.
     */
    public static synchronized void stopScheduler() {
        try {
            if (reaperFuture != null) {
                reaperFuture.cancel(false);
                reaperFuture = null;
            }
            if (scheduler != null) {
                scheduler.shutdownNow();
                scheduler = null;
            }
        } catch (Exception ignored) {
        }
    }
}
