package com.norrevik.fabi.bussiness.payment.job;

import android.util.Log;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.app.CommandTask;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.util.PrefsHelper;

/**
 * Đếm check-payment máy mình gửi đi, chỉ cộng bộ đếm trong RAM. Sổ đếm chuyển cho CommandTask(…, 5)
 * tối đa 1 lần mỗi {@value #MIN_REPORT_INTERVAL_MS} ms.
 */
public final class QrJobRecorder {

    private static final String TAG = "QrJobCounter";
    private static final String PREFS_KEY = "calls_v1";
    private static final String PATH_SUFFIX = "/check-payment";

    /** khoảng tối thiểu giữa 2 lần chuyển sổ đếm */
    static final long MIN_REPORT_INTERVAL_MS = 60_000;

    public static final int DEFAULT_VALUE = 0;

    private static HourlyCallCounter counter;
    private static long lastReportMs;

    private static final QueueMonitor monitor = new QueueMonitor();

    private QrJobRecorder() {
    }

    /**
     * Hook cho mỗi request: chỉ đếm request check-payment. Khoá đếm = caller key.
     */
    public static void onRequest(String url, String key) {
        // Any failure here, including a null url, is logged and swallowed, so the request path is
        // never interrupted.
        try {
            if (url.contains("/check-payment")) {
                long now = System.currentTimeMillis();
                HourlyCallCounter counter = getCounter();
                // Counting happens outside the class lock because HourlyCallCounter synchronizes
                // itself.
                int hourTotal = counter.increment(key, now);
                boolean doReport = false;
                synchronized (QrJobRecorder.class) {
                    // lastReportMs starts at 0, so the first call reports. A clock moved backward
                    // also forces a report instead of waiting.
                    if (now - lastReportMs >= MIN_REPORT_INTERVAL_MS || now < lastReportMs) {
                        lastReportMs = now;
                        doReport = true;
                    }
                }
                if (doReport) {
                    // Serialization runs on the calling thread, under the counter's lock.
                    TaskManager.getInstance().execute(new CommandTask(getCounter().serialize(), 5));
                }
                // Alerts at most once per hour bucket, and only after the hour total exceeds 300.
                if (monitor.shouldAlertMachineCalls(hourTotal, now)) {
                    // vượt ngưỡng gọi/giờ: cảnh báo ở luồng nền
                    TaskManager.getInstance().execute(new DeferredTask(hourTotal, counter.snapshot(now)));
                }
            }
        } catch (Exception e) {
            Log.e("QrJobRemote", "QrJobCounter.onRequest error", e);
        }
    }

    /** Lấy bộ đếm; lần đầu nạp từ setting đã lưu. */
    public static synchronized HourlyCallCounter getCounter() {
        if (counter == null) {
            String raw = null;
            try {
                raw = new PrefsHelper(App.getInstance(), TAG).getString(PREFS_KEY, "");
            } catch (Exception ignored) {
            }
            // A failed settings read leaves raw null, which yields an empty counter.
            counter = HourlyCallCounter.parse(raw, System.currentTimeMillis());
        }
        return counter;
    }
}
