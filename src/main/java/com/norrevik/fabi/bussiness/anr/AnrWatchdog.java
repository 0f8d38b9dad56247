package com.norrevik.fabi.bussiness.anr;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;


import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.DeferredOwnerTask;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.List;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Watchdog phát hiện tình trạng main thread bị đứng. Chạy trên một thread
 * riêng, mỗi 1s post một Runnable lên main; nếu main chưa chạy Runnable đó
 * sau 3s trở lên thì coi là stall và ghi lại stack của main.
 *
 * Khi stall kéo dài từ 5s, dùng
 * {@link ActivityManager#getProcessesInErrorState()} để kiểm tra hệ thống đã
 * đánh dấu tiến trình này là ANR hay chưa.
 *
 * Remote config key {@link #WATCHDOG_OFF_KEY}=1 sẽ tắt watchdog.
 */
public final class AnrWatchdog implements Runnable {

    // Kích thước stack của thread watchdog.
    static final long STACK_SIZE = 262144L;

    /**
     * Value 1 turns the watchdog off; it is checked in start() and again about every
     * STALL_THRESHOLD_MS in run().
     */
    public  static final  String WATCHDOG_OFF_KEY = "fabi_pos_main_watchdog_off";

    private static final long POLL_INTERVAL_MS = 2_000L;
    // Chu kỳ đọc lại remote config; cũng là độ dài stall tối đa còn lấy lại mẫu stack.
    static final long STALL_THRESHOLD_MS = 60_000L;

    // Key lưu thông tin stall/ANR gần nhất.
    static final String ANR_LOG_KEY = "anr_watch";
    // Prefix cho các dòng log sự kiện ANR.
    static final String ANR_WATCH_PREFIX = "ANR_WATCH ";

    private static final String LOG_TAG = "MainStall";

    // Số lần kiểm tra ANR hệ thống tối đa cho một stall đang chờ báo cáo.
    private static final int MAX_ANR_CHECKS = 5;

    private final Context context;
    private final Handler mainHandler;
    private final Thread mainThread;
    private final AnrSummary.StallRateLimiter stallDetector;
    private final int pid;
    private final StallStore anrStore;
    // Runnable được post lên main mỗi vòng.
    private final Runnable tickRunnable;
    // uptimeMillis lần gần nhất main chạy tickRunnable.
    private volatile long lastTickTime;
    // uptimeMillis lúc post tickRunnable; 0 khi main đã chạy xong.
    private volatile long mainTickTime;
    /**
     * Gap at which the current stall was last saved to the store; saves happen again only after
     * 5000ms more.
     */
    private long lastReportedDuration;
    private long lastMainCheckedTime;
    /**
     * The mainTickTime value that opened the current stall, or 0 when no stall is open.
     */
    private long stallStartTime;

    private String lastActivityName = "";

    // Stall đang diễn ra.
    private StallRecord stallRecord;
    /**
     * Gap at the last stack sample; the next sample needs at least 1000ms more.
     */
    private long stallDuration;

    /**
     * System ANR checks made during the open stall, capped at 30.
     */
    private int anrCheckCount;
    // Stall đã kết thúc, đang chờ kiểm tra ANR hệ thống trước khi báo cáo.
    private StallRecord pendingAnrRecord;
    /**
     * Uptime after which the pending record is reported even without an ANR confirmation; set
     * 5000ms after the stall ends.
     */
    private long nextAnrCheckTime;
    /**
     * Checks made on the pending record, capped at MAX_ANR_CHECKS.
     */
    private int anrRetryCount;

    static final String THREAD_NAME = "fabi-anr-watch";
    public static final String STALL_TEST_PROP = "debug.fabi.main_stall_test";
    /**
     * Read and written only inside the synchronized start().
     */
    private static boolean started;

    private AnrWatchdog(Context context) {
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
        mainThread = Looper.getMainLooper().getThread();
        stallDetector = new AnrSummary.StallRateLimiter();
        pid = android.os.Process.myPid();
        anrStore = new StallStore(context.getFilesDir());
        tickRunnable = new DeferredOwnerTask(this, 11);
    }


    /**
     * Setting mainTickTime to 0 is what tick() reads as "main has caught up": the next tick closes
     * any open stall and posts again.
     */
    public static void resetTick(AnrWatchdog ins) {
        ins.lastTickTime = SystemClock.uptimeMillis();
        ins.mainTickTime = 0L;
    }
    
    /**
     * Ghi một dòng sự kiện ANR vào log của crash report.
     */
    public static void recordAnrEvent(String extra) {
        try {
            if (extra == null) return;
            FirebaseCrashlytics manager = FirebaseCrashlytics.getInstance();
            String msg = ANR_WATCH_PREFIX + extra;
            manager.log(msg);
        } catch (Throwable t) {
            // Hook chẩn đoán, không bao giờ được ném lỗi ra cho app.
        }
    }

    public static void logAnrWatch(String string) {
        try {
            FirebaseCrashlytics manager = FirebaseCrashlytics.getInstance();
            // A null string is stored as "", so callers pass "" to clear the key.
            String debugInfo = string != null ?  string : "";
            manager.setCustomKey(ANR_LOG_KEY, debugInfo);
        } catch (Throwable ignored) {
            // Hook chẩn đoán, không bao giờ được ném lỗi ra cho app.
        }
    }
    
    /**
     * Khởi động watchdog. Các lần gọi tiếp theo không làm gì.
     */
    public static synchronized void start(App app) {
        // started is set only after the thread starts, so a remote-off return or a failed start
        // lets a later call try again.
        if (started) return;
        boolean remoteOff = false;
        try { 
            // If reading the config throws, the watchdog stays on.
            remoteOff = FirebaseRemoteConfig.getInstance().getLong(WATCHDOG_OFF_KEY) == 1L; 
        } catch (Throwable ignored){}
        
        if (remoteOff){
            return;
        }
        try {
            Context appc = app.getApplicationContext() != null ? app.getApplicationContext() : app;
            // Application context, so the watchdog does not hold on to an Activity.
            Thread th = new Thread(null, new AnrWatchdog(appc), THREAD_NAME, STACK_SIZE);
            th.setDaemon(true); // never block process termination
            th.start();
            started = true;

            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(new AnrReportTask(appc, 1), 20_000L);
        } catch (Throwable t) {
            t.getMessage();
        }
    }

    /**
     * Báo cáo stall đang chờ trong pendingAnrRecord.
     */
    public final void reportPendingAnr() {
        // Lấy và xoá reference ngay để không báo cáo lại ở vòng sau.
        StallRecord r = pendingAnrRecord;
        pendingAnrRecord = null;
        if (r == null) return;

        StackTraceElement[] lastStack = StallRecord.toStackTraceElements(r.lastStack);
        String topFrame = AnrSummary.topFrameName(lastStack);

        // anrCount is set to 1 only by detectSystemAnr. Otherwise main recovered with no system
        // ANR, and the key is cleared.
        boolean realAnr = (r.anrCount == 1);
        logAnrWatch(realAnr
                ? "ANR " + r.reason + " " + r.durationMs + "ms @" + topFrame + " (main ch\u1ea1y l\u1ea1i)"
                : "");

        // Chưa được phép gửi: chỉ lưu lại bản ghi.
        long uptimeNow = SystemClock.uptimeMillis();
        // When rate-limited, the record is only stored, with liveFlag 2. A record sent live gets
        // liveFlag 1.
        if (!stallDetector.tryAcquire(uptimeNow)) {
            r.liveFlag = 2;
            anrStore.addStall(r, System.currentTimeMillis());
            return;
        }
        String type = realAnr ? "anr" : "recovered";
        String reason = realAnr ? r.reason : null;
        AnalyticsLogger.logMainStall("live", type, reason, topFrame, r.durationMs);

        String topFrameFirst = AnrSummary.topFrameName(StallRecord.toStackTraceElements(r.firstStack));
        StallException ex = new StallException(
                AnrSummary.buildMessage("live", type, reason,
                        r.durationMs, topFrame, topFrameFirst, r.screenState, null),
                lastStack);
        AnalyticsLogger.reportError(ex);
        r.liveFlag = 1;
        anrStore.addStall(r, System.currentTimeMillis());
    }

    /**
     * Returns true and fills anrCount, reason and amsState only when the system lists this pid
     * as NOT_RESPONDING. Any exception counts as no ANR.
     */
    public final boolean detectSystemAnr(StallRecord record) {
        try {
            ActivityManager am = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) return false;
            List<ActivityManager.ProcessErrorStateInfo> errors = am.getProcessesInErrorState();
            if (errors == null) return false;
            for (ActivityManager.ProcessErrorStateInfo e : errors) {
                if (e != null && e.pid == pid && e.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                    record.anrCount = 1;
                    record.reason = AnrSummary.classifyReason((e.shortMsg
                            + "\n" + e.longMsg));
                    // Ưu tiên longMsg, nếu không có thì dùng shortMsg.
                    record.amsState = AnrSummary.compactScreenDump(e.longMsg != null ? e.longMsg : e.shortMsg);
                    return true;
                }
            }
        } catch (Throwable t) {
            t.getMessage();
        }
        return false;
    }

    /**
     * Runs on the watchdog thread about once a second. mainTickTime 0 means main ran the last
     * tick: close any stall and post a new one. Nonzero means the tick is still waiting: open or
     * update a stall.
     */
    public final void tick(long nowUptime) {
        // Kiểm tra ANR hệ thống cho stall đang chờ báo cáo.
        StallRecord pending = pendingAnrRecord;
        if (pending != null) {
            // At most one check per tick, up to MAX_ANR_CHECKS checks for the pending record.
            if(pending.anrCount != 1 && anrRetryCount < MAX_ANR_CHECKS){
                anrRetryCount++;
                if (detectSystemAnr(pending)) {
                    recordAnrEvent(pending.amsState);
                    anrStore.addStall(pending, System.currentTimeMillis());
                }

            }
            // Report as soon as the ANR is confirmed, or when the window ends. A stall ending at
            // 100000 gives nextAnrCheckTime 105000, which is about five 1s checks.
            if (pending.anrCount == 1 || nowUptime >= nextAnrCheckTime) {
                reportPendingAnr();
            }
        }
        long lastTickTime = mainTickTime;
        if (lastTickTime == 0) {
            // Main đã chạy tick trước đó: kết thúc stall (nếu có) rồi post tick mới.
            if (stallStartTime != 0) {
                StallRecord record = stallRecord;
                long mt = this.lastTickTime;
                // If main has not stamped lastTickTime since the stall began, now is taken as the
                // end.
                if (mt <= stallStartTime) mt = nowUptime;
                // Example: stallStartTime 50000 and lastTickTime 58200 give dur 8200, which is
                // kept.
                long dur = mt - stallStartTime;
                stallStartTime = 0L;
                stallRecord = null;
                if (record != null) {
                    // Chỉ giữ lại stall từ 5s trở lên.
                    if (dur >= 5_000L) {
                        record.durationMs = dur;
                        record.lastWallMs = System.currentTimeMillis();
                        anrStore.addStall(record,record.lastWallMs);
                        pendingAnrRecord = record;
                        nextAnrCheckTime = nowUptime + 5_000L;
                        anrRetryCount = 0;
                    } else {
                        // A stall under 5s clears the key and drops its saved record.
                        logAnrWatch("");
                        anrStore.removeStall(record);
                    }
                }
            }
            // Set before posting, so a reset that main runs right away cannot be overwritten with
            // a nonzero value.
            mainTickTime = nowUptime;
            boolean posted = mainHandler.post(tickRunnable);
            if (!posted) {
                // If the post fails, go back to 0 so the next tick posts again instead of timing a
                // tick that was never queued.
                mainTickTime = 0L;
            }
        }
        // Main chưa chạy tick đã post
        else {
            long gap = nowUptime - lastTickTime;

            // A debugger pausing main would look like a stall, so nothing is measured.
            if (Debug.isDebuggerConnected()) {
                return;
            }

            // Bắt đầu stall mới khi vượt ngưỡng 3s.
            if (stallStartTime != lastTickTime) {
                // A stall opens once per outstanding tick, and only when its gap reaches 3000ms.
                if (gap < 3_000L) return;
                // Only one pending slot exists, so the earlier record is reported before this
                // stall can replace it.
                if (pendingAnrRecord != null) {
                    reportPendingAnr();
                }

                stallStartTime = lastTickTime;
                anrCheckCount = 0;


                // Snapshot stack main tại thời điểm bắt đầu stall.
                StackTraceElement[] currentStack = mainThread.getStackTrace();
                long currentTime = System.currentTimeMillis();
                StallRecord r = new StallRecord();
                r.processId = pid;
                // Back-dated by the gap. Example: gap 3200 at wall 1000000 gives start 996800.
                r.startWallMs = currentTime - gap;
                r.lastWallMs = currentTime;
                r.durationMs = gap;
                // firstStack keeps 10 frames from the start. lastStack keeps 25 and is resampled
                // later.
                r.firstStack = StallRecord.toStrings(currentStack, 10);
                r.lastStack = StallRecord.toStrings(currentStack, 25);
                // Tên activity hiện tại
                String screen = null;
                try {
                    Activity resumed = App.getInstance().getCurrentActivity();
                    screen = resumed != null ? resumed.getClass().getSimpleName() : null;
                } catch (Throwable ignored) {
                }
                r.screenState = screen;

                stallRecord = r;
                stallDuration = gap;
                // A value under 5000 makes the first save happen as soon as gap reaches 5000.
                lastReportedDuration = gap;

                anrStore.addStall(r, currentTime);
                logAnrWatch("stall " + gap + "ms @" + AnrSummary.topFrameName(currentStack));
                return;
            }

            // Stall đang tiếp diễn: cập nhật bản ghi.
            StallRecord r = stallRecord;
            if (r == null) return;

            long sd = stallDuration;
            // Lấy lại mẫu stack trong khoảng 5s..60s, cách lần trước ít nhất 1000ms.
            if (gap >= 5_000L && gap <= STALL_THRESHOLD_MS && gap - sd >= 1000L) {
                r.lastStack = StallRecord.toStrings(mainThread.getStackTrace(), 25);
                stallDuration = gap;
            }

            r.durationMs = gap;
            r.lastWallMs = System.currentTimeMillis();

            int targetStep = anrCheckCount;
            // At most 30 checks per stall, and only while gap is between 5s and 60s.
            if (r.anrCount != 1 && targetStep < 30 && gap >= 5_000L && gap <= STALL_THRESHOLD_MS) {
                anrCheckCount++;
                if (detectSystemAnr(r)) {
                    // Hệ thống đã xác nhận ANR
                    String topFrame = AnrSummary.topFrameName(StallRecord.toStackTraceElements(r.lastStack));
                    logAnrWatch("ANR " + r.reason + " " + gap + "ms @" + topFrame);
                    recordAnrEvent(r.amsState);
                    anrStore.addStall(r, r.lastWallMs);
                    lastReportedDuration = gap;
                    return;
                }
            }

            // Lưu lại bản ghi mỗi khi stall dài thêm 5s.
            if (gap >= 5_000L
                    && (lastReportedDuration < 5_000L ||
                        (gap - lastReportedDuration) >= 5_000L)) {
                anrStore.addStall(r, r.lastWallMs);
                lastReportedDuration = gap;
            }
        }
    }

    @Override
    public void run() {
        long lastCheck = SystemClock.uptimeMillis();
        while (true) {
            try {
                // An interrupt ends the watchdog thread.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                return;
            }
            long now;
            try {
                now = SystemClock.uptimeMillis();
                long gap = now - lastCheck;
                // Remote config is read again only once every STALL_THRESHOLD_MS; the first read
                // comes 60s after the thread starts.
                if (gap < STALL_THRESHOLD_MS) {     // default 60s
                    tick(now);
                    continue;
                }
                boolean remoteOff = false;
                try {
                    remoteOff = FirebaseRemoteConfig.getInstance().getLong(WATCHDOG_OFF_KEY) == 1L; // watchdog off
                } catch (Throwable ignored) {
                }
                // Clears the key and ends the thread. started stays true, so start() will not run
                // the watchdog again.
                if (remoteOff) {
                    logAnrWatch("");
                    return;
                }
                lastCheck = now;
                tick(now);
            } catch (Throwable t) {
                t.getMessage();
            }
        }
    }
}
