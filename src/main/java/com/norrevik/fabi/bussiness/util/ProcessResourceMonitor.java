package com.norrevik.fabi.bussiness.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import com.norrevik.fabi.service.localserver.threadpool.TaskManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Đo tài nguyên tiến trình (số thread, VmSize/VmPeak, RSS, 32/64-bit, thời gian chạy,
 * nhóm thread theo tên) rồi ghi thành các khoá {@code res_*} qua {@link FirebaseCrashlytics}.
 *
 * <p>{@link #install()} bọc handler ngoại lệ mặc định bằng {@link OomAwareExceptionHandler}
 * và lên lịch tác vụ định kỳ trên luồng chính.
 */

    public final class ProcessResourceMonitor {

        private static final String TAG = "ProcResource";

        // Hằng số thời gian.
        static final long ONE_MINUTE_MS = 60_000L;
        /** Chụp một lần mỗi 5 phút. */
        static final long FIVE_MINUTES_MS = 5 * 60_000L;

        // Nguồn ghi (giá trị của khoá res_src).
        static final String TAG_TICK = "tick";
        static final String EVENT_SPAWN_FAIL = "spawn_fail";

        static final String EVENT_OOM = "oom";

        /**
         * Set when the class is initialised, so uptime counts from first use of this class.
         */
        private static final long startTimeMs = SystemClock.elapsedRealtime();

        /**
         * Only ever raised, to the highest thread count seen in any sample.
         */
        private static volatile int maxThreads;
        private static boolean installed;

        private static final Handler mainHandler = new Handler(Looper.getMainLooper());
        private static final Runnable sampleTask = new UpdateTask(2);
        /**
         * Giao {@code sampleTask} cho {@link TaskManager} rồi tự lên lịch lại sau 5 phút;
         * nếu không giao được thì ghi sự kiện {@link #EVENT_SPAWN_FAIL}.
         */
        private static final Runnable periodicTask = new Runnable() {
            @Override
            public void run() {
                try {
                    TaskManager.getInstance().execute(sampleTask);
                } catch (Throwable ignored) {
                    try {
                        reportResources(EVENT_SPAWN_FAIL, null);
                    } catch (Throwable ignored2) {
                    }
                }
                // Reschedules after every run, even when the hand-off failed, so sampling
                // continues every 5 minutes.
                mainHandler.postDelayed(this, FIVE_MINUTES_MS);
            }
        };

        private ProcessResourceMonitor() {
        }

        /**
         * Each call overwrites the res_* keys, so the store holds only the latest sample. Sizes
         * are whole MB, or -1 when unreadable. res_oom_thread is written only when a name is
         * given; otherwise any earlier value stays.
         */
        public static void reportResources(String event, String oomThread) {
            final ProcessSnapshot snapshot = ProcessSnapshot.capture();
            synchronized (ProcessResourceMonitor.class) { if (snapshot.threadCount > maxThreads) maxThreads = snapshot.threadCount; }
            final FirebaseCrashlytics core = FirebaseCrashlytics.getInstance();
            core.setCustomKey("res_src", event);
            core.setCustomKey("res_threads", Integer.toString(snapshot.threadCount));
            core.setCustomKey("res_threads_max", Integer.toString(maxThreads));
            core.setCustomKey("res_vm_mb", Long.toString(ProcessSnapshot.kbToMb(snapshot.vmSizeKb)));
            core.setCustomKey("res_vm_peak_mb", Long.toString(ProcessSnapshot.kbToMb(snapshot.vmPeakKb)));
            core.setCustomKey("res_rss_mb", Long.toString(ProcessSnapshot.kbToMb(snapshot.rssKb)));
            core.setCustomKey("res_is64", Boolean.toString(Process.is64Bit()));
            // e.g. 7,500,000 ms since start / 60,000 = 125 minutes, with integer division
            // truncating.
            final long upMin = (SystemClock.elapsedRealtime() - startTimeMs) / ONE_MINUTE_MS;
            core.setCustomKey("res_up_min", Long.toString(upMin));
            core.setCustomKey("res_thread_top", snapshot.topThreadNames);
            if (oomThread != null) {
                core.setCustomKey("res_oom_thread", oomThread);
            }
        }

        public static String describeResources() {
            // Never throws. A read failure becomes a line naming the exception class.
            try {
                final ProcessSnapshot snapshot = ProcessSnapshot.capture();
                synchronized (ProcessResourceMonitor.class) { if (snapshot.threadCount > maxThreads) maxThreads = snapshot.threadCount; }
                final boolean is64 = Process.is64Bit();
                final long upMin = (SystemClock.elapsedRealtime() - startTimeMs) / ONE_MINUTE_MS;
                return "🧵 RES · " + snapshot.formatSummary(maxThreads, upMin, is64);
            } catch (Throwable throwable) {
                return "🧵 RES · đọc lỗi " + throwable.getClass().getSimpleName();
            }
        }

        /**
         * Chỉ chạy một lần: bọc UncaughtExceptionHandler mặc định rồi sau 1 phút bắt đầu
         * tác vụ định kỳ trên luồng chính.
         */
        public static synchronized void install() {
            // The synchronized flag makes repeat calls no-ops. The default handler is wrapped once
            // and the periodic task is posted once.
            if (installed) return;
            installed = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new OomAwareExceptionHandler(previous));
            // First tick 1 minute after install, then every 5 minutes.
            mainHandler.postDelayed(periodicTask, ONE_MINUTE_MS);
        }

}
