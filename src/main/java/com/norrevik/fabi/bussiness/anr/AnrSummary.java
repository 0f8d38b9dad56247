/*
 * Turns raw stall data into short, bounded text for reports: a stack becomes one readable frame
 * label, a platform ANR subject becomes one of the REASON names, and the pieces are joined into a
 * message capped at MAX_MESSAGE_LENGTH. The constants are shared with AnrRecovery and the rest of
 * the package, including the exit-matching window and the report budget. The static helpers keep
 * no state, and only the nested rate limiter remembers past timestamps.
 */
package com.norrevik.fabi.bussiness.anr;

import java.util.ArrayDeque;
import java.util.Locale;

public final class AnrSummary {
    public static final String REASON_NO_FOCUS = "no_focus";
    public static final String REASON_INPUT = "input";
    public static final String REASON_SERVICE = "service";
    public static final String REASON_BROADCAST = "broadcast";
    public static final String REASON_PROVIDER = "provider";
    public static final String REASON_FGS = "fgs";
    public static final String REASON_OTHER = "other";
    public static final String REASON_UNKNOWN = "unknown";

    public static final String LIVE_TAG = "live";
    public static final String TAG_AFTER_EXIT = "after_exit";
    public static final String TAG_RECOVERED = "recovered";
    public static final String TAG_ENDED = "ended";
    public static final String TAG_ANR = "anr";
    public static final String TAG_ANR_NO_STALL = "anr_no_stall";
    public static final long WATCH_INTERVAL_MS = 5000L;
    public static final int TOP_FRAME_LIMIT = 30;
    static final String UNKNOWN_LABEL = "unknown";
    static final int MAX_FRAME_LENGTH = 100;
    static final int MAX_MESSAGE_LENGTH = 400;
    public static final int MIN_STALL_COUNT = 3;
    public static final int MAX_RECORDS = 10;
    public static final int MAX_PER_HOUR = 3;
    public static final int MAX_PER_DAY = 10;
    public static final long FOREGROUND_WINDOW_MS = 5000L;
    public static final long SHORT_DELAY_MS = 1000L;
    public static final long BRIEF_DELAY_MS = 3000L;
    public static final long MEDIUM_DELAY_MS = 5000L;
    public static final long MINUTE_MS = 60000L;
    public static final long WEEK_MS = MINUTE_MS * 60L * 24L * 7L;
    public static final long THREE_DAYS_MS = MINUTE_MS * 60L * 24L * 3L;
    public static final long STALL_MATCH_WINDOW_MS = MINUTE_MS * 5L;
    public static final int MAX_SCREEN_LINES = 25;
    public static final int MAX_SUMMARY_LENGTH = 1200;
    static final int ANR_EXIT_REASON = 6;

    /**
     * Binder, wait, park, lock and reflection frames. A frame whose class.method starts with any
     * of these is skipped, so the label names the code that was waiting.
     */
    private static final String[] FRAME_IGNORE_PREFIXES = {
            "android.os.BinderProxy.",
            "android.os.Binder.",
            "android.os.Parcel.",
            "java.lang.Object.wait",
            "java.lang.Thread.sleep",
            "java.lang.Thread.parkFor",
            "sun.misc.Unsafe.park",
            "jdk.internal.misc.Unsafe.park",
            "java.util.concurrent.locks.",
            "java.util.concurrent.CountDownLatch.",
            "java.util.concurrent.FutureTask.",
            "java.lang.reflect.Method.invoke",
    };

    private AnrSummary() {
    }

    /**
     * Returns SimpleClass.method for the first non-null frame that is not ignored, cut to 100
     * chars. For example, [android.os.BinderProxy.transact, a.b.Foo.load] gives Foo.load.
     */
    public static String topFrameName(StackTraceElement[] stack) {
        if (stack == null || stack.length == 0) {
            return UNKNOWN_LABEL;
        }
        int count = stack.length;
        for (int i = 0; i < count; i++) {
            StackTraceElement frame = stack[i];
            if (frame == null) {
                continue;
            }
            String qualified = frame.getClassName() + "." + frame.getMethodName();
            boolean ignored = false;
            String[] prefixes = FRAME_IGNORE_PREFIXES;
            int prefixCount = prefixes.length;
            int j = 0;
            while (j < prefixCount) {
                if (qualified.startsWith(prefixes[j])) {
                    ignored = true;
                    break;
                }
                j++;
            }
            if (ignored) {
                continue;
            }
            String className = frame.getClassName();
            String simple = "?";
            if (className != null) {
                int dot = className.lastIndexOf('.');
                simple = dot >= 0 ? className.substring(dot + 1) : className;
            }
            String label = simple + "." + frame.getMethodName();
            return label.length() <= MAX_FRAME_LENGTH ? label : label.substring(0, MAX_FRAME_LENGTH);
        }
        // When every frame is null or ignored, the label falls back to the very first frame. If
        // that frame is null, the result is unknown.
        StackTraceElement frame = stack[0];
        if (frame == null) {
            return UNKNOWN_LABEL;
        }
        String className = frame.getClassName();
        String simple = "?";
        if (className != null) {
            int dot = className.lastIndexOf('.');
            simple = dot >= 0 ? className.substring(dot + 1) : className;
        }
        String label = simple + "." + frame.getMethodName();
        return label.length() <= MAX_FRAME_LENGTH ? label : label.substring(0, MAX_FRAME_LENGTH);
    }

    /**
     * Matches lowercase substrings in a fixed order, so order decides ties. The input check comes
     * first, and within it the no-focus wording wins; for example, input dispatching timed out
     * with no focused window gives no_focus. The FGS wording is tested before the executing
     * service wording. A subject matching none of the checks gives other.
     */
    public static String classifyReason(String subject) {
        if (subject == null || subject.trim().isEmpty()) {
            return REASON_UNKNOWN;
        }
        String s = subject.toLowerCase(Locale.ROOT);
        if (s.contains("input dispatching timed out")) {
            if (s.contains("does not have a focused window") || s.contains("no window has focus")
                    || s.contains("no focused window")) {
                return REASON_NO_FOCUS;
            }
            return REASON_INPUT;
        }
        if (s.contains("startforegroundservice") || s.contains("service.startforeground")) {
            return REASON_FGS;
        }
        if (s.contains("executing service")) {
            return REASON_SERVICE;
        }
        if (s.contains("broadcast of")) {
            return REASON_BROADCAST;
        }
        if (s.contains("contentprovider") || s.contains("content provider")) {
            return REASON_PROVIDER;
        }
        return REASON_OTHER;
    }

    /**
     * Produces text such as main stalled 6000ms [after_exit anr input] at Foo.bar. The first label
     * is shown in brackets only when it differs from summary. Any text past 400 chars is cut.
     */
    public static String buildMessage(String reason, String tag, String cause, long durationMs,
            String summary, String first, String screen, String extra) {
        StringBuilder sb = new StringBuilder();
        sb.append("main stalled ").append(durationMs).append("ms [").append(reason)
                .append(' ').append(tag);
        if (cause != null) {
            sb.append(' ').append(cause);
        }
        sb.append("] at ").append(summary);
        if (first != null && !first.equals(summary)) {
            sb.append(" (3s: ").append(first).append(')');
        }
        if (screen != null) {
            sb.append(" screen=").append(screen);
        }
        if (extra != null) {
            sb.append(' ').append(extra);
        }
        String message = sb.toString();
        return message.length() <= MAX_MESSAGE_LENGTH
                ? message : message.substring(0, MAX_MESSAGE_LENGTH);
    }

    /**
     * Keeps only load, pressure and CPU lines of a dump, appending whole lines until the next one
     * would pass MAX_SUMMARY_LENGTH. It returns null when nothing is kept.
     */
    public static String compactScreenDump(String dump) {
        if (dump == null || dump.isEmpty()) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        String[] lines = dump.split("\n");
        int cpuLinesLeft = -1;
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty()) {
                continue;
            }
            boolean keep = false;
            if (line.startsWith("CPU usage from")) {
                keep = true;
                cpuLinesLeft = 0;
            } else if (cpuLinesLeft >= 0) {
                keep = cpuLinesLeft < 6 || line.contains("TOTAL");
                cpuLinesLeft++;
            } else if (line.startsWith("Reason:") || line.startsWith("Load:") || line.contains("TOTAL")
                    || line.startsWith("some avg") || line.startsWith("full avg")) {
                keep = true;
            }
            if (!keep) {
                continue;
            }
            // The event body is cut off, so KeyEvent(action=...) becomes KeyEvent().
            String[] eventClasses = {"KeyEvent(", "MotionEvent("};
            for (String klass : eventClasses) {
                int idx = line.indexOf(klass);
                if (idx >= 0) {
                    line = line.substring(0, idx + klass.length()) + ")";
                    break;
                }
            }
            if (out.length() + 1 + line.length() > MAX_SUMMARY_LENGTH) {
                break;
            }
            out.append(line).append('\n');
        }
        String result = out.toString().trim();
        return result.isEmpty() ? null : result;
    }

    public static final class StallRateLimiter {
        private final ArrayDeque<Long> timestamps = new ArrayDeque<>();

        /**
         * Drops entries a day old or more, then refuses once 10 remain in the day or 3 fall within
         * the last hour, and records the time only when granting. For example, with grants at 0,
         * 10 and 20 minutes, a request at 30 minutes is refused, while one at 60 minutes is
         * granted because 0 is no longer inside the hour.
         */
        public boolean tryAcquire(long atMs) {
            while (!timestamps.isEmpty() && atMs - timestamps.peekFirst() >= DAY_MS) {
                timestamps.pollFirst();
            }
            if (timestamps.size() >= MAX_PER_DAY) {
                return false;
            }
            int withinHour = 0;
            for (Long t : timestamps) {
                if (atMs - t < HOUR_MS) {
                    withinHour++;
                }
            }
            if (withinHour >= MAX_PER_HOUR) {
                return false;
            }
            timestamps.addLast(atMs);
            return true;
        }

        private static final long HOUR_MS = 60L * 60L * 1000L;
        private static final long DAY_MS = 24L * 60L * 60L * 1000L;
    }
}
