package com.norrevik.fabi.database.quarantine;

/**
 * Static helpers and constants for the database quarantine: the caller-trace walker, package
 * constants, sidecar suffixes and the quarantine-name validator. The class cannot be
 * instantiated.
 */
public final class QuarantineUtil {
    /**
     * Private so that the class holds only static members.
     */
    private QuarantineUtil() {
    }

    /** Name of the quarantine directory. */
    public static final String DIR_NAME = "db_quarantine";
    public static final int TRACE_DEPTH = 2;
    /** 14 days in milliseconds. */
    public static final long RETENTION_MS = 1209600000L;
    /** A fixed point in time, in epoch milliseconds. */
    public static final long CUTOFF_TIME_MS = 1788220800000L;
    public static final String SEEN_AT_FILE = "seen_at.txt";
    /** 500 MiB. */
    public static final long SIZE_LIMIT_BYTES = 524288000L;
    /** SQLite master journal suffix. */
    static final String MASTER_JOURNAL_SUFFIX = "-mj";
    /** Prefix of this package's class names; its frames are left out of traces. */
    static final String PACKAGE_PREFIX = "com.norrevik.fabi.database.quarantine.";
    /** Tags used in quarantine names ({@code <epochMillis>_<tag>[_N]}). */
    public static final String OPEN_TAG = "open", EXEC_TAG = "exec";
    /** SQLite sidecar file suffixes: journal, write-ahead log and shared memory. */
    static final String[] SIDECAR_SUFFIXES = {"-journal", "-wal", "-shm"};

    public enum SpacePolicy {KEEP, SKIP_LOW_SPACE}

    /**
     * Builds a caller trace of at most {@code depth} frames. When the stack has an
     * android.database frame, the trace starts at the first non-system frame after it;
     * otherwise app frames outside this package are listed, then any non-system frames.
     * Returns "-" when nothing matches.
     */
    public static String callerTrace(StackTraceElement[] frames, int depth) {
        // A null stack or a non-positive depth yields "-" at once, so the loops below always have
        // a depth of at least 1.
        if (frames == null || depth <= 0) {
            return "-";
        }
        // Find the first android.database frame.
        int s = -1;
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] != null && frames[i].getClassName() != null
                    && frames[i].getClassName().startsWith("android.database.")) {
                s = i;
                break;
            }
        }
        // The first non-system frame after the SQLite framework frames is the app code that made
        // the failing database call.
        if (s >= 0) {
            // Skip null and system frames down to the first app frame…
            int i = s;
            // The scan starts at the android.database frame itself, so that frame is always
            // skipped along with any framework frames after it.
            while (i < frames.length && (frames[i] == null || isSystemClass(frames[i].getClassName()))) {
                i++;
            }
            String anchored = traceFrom(frames, i, depth);
            // When no usable frame follows the anchor, the search falls through to the app-frame
            // walk.
            if (anchored != null) {
                return anchored;
            }
        }
        // Walk com.norrevik.fabi frames in order.
        StringBuilder sT = new StringBuilder();
        int appLen = 0;
        for (int i = 0; i < frames.length; i++) {
            StackTraceElement el = frames[i];
            String clazz = (el == null) ? null : el.getClassName();
            // Frames from the quarantine package are left out so the trace never points at the
            // handler itself.
            if (clazz != null && clazz.startsWith(PACKAGE_PREFIX)) {
                continue;
            }
            if (clazz == null || !clazz.startsWith("com.norrevik.fabi.")) {
                continue;
            }
            appLen = appendFrame(sT, appLen, el, clazz);
            // appLen grows by one per appended frame and depth is at least 1, so this equality is
            // always reached before appLen can pass depth.
            if (appLen == depth) {
                break;
            }
        }
        if (appLen != 0) {
            return sT.toString();
        }
        // This is the last resort: any non-system frame, such as a third-party library, from the
        // top of the stack.
        String fallback = traceFrom(frames, 0, depth);
        return (fallback == null) ? "-" : fallback;
    }

    /** Appends one "Class.method:line" frame; returns the new appended-frame count. */
    public static int appendFrame(StringBuilder sT, int appLen, StackTraceElement el, String clazz) {
        if (appLen > 0) {
            sT.append(" ← ");
        }
        sT.append(clazz.startsWith("com.norrevik.fabi.") ? clazz.substring(clazz.lastIndexOf('.') + 1) : clazz)
                .append('.').append(el.getMethodName()).append(':').append(el.getLineNumber());
        return appLen + 1;
    }

    /**
     * True for a null class name and for framework/runtime frames:
     * {@code java.*}/{@code javax.*}, {@code android.*}/{@code androidx.*}/{@code dalvik.*},
     * {@code com.android.*}, {@code libcore.*}, {@code sun.*}, and {@code kotlin.*}.
     */
    public static boolean isSystemClass(String clazz) {
        return clazz == null
                || clazz.startsWith("java.")
                || clazz.startsWith("javax.")
                || clazz.startsWith("android.")
                || clazz.startsWith("androidx.")
                || clazz.startsWith("dalvik.")
                || clazz.startsWith("com.android.")
                || clazz.startsWith("libcore.")
                || clazz.startsWith("sun.")
                || clazz.startsWith("kotlin.");
    }

    /** True for a {@code <13-digit epoch ms>_<open|exec>[_N]} quarantine directory name. */
    public static boolean isQuarantineName(String name) {
        // matches() must cover the whole string. The optional suffix is one digit, so
        // "1234567890123_exec_1" passes and "..._exec_10" fails.
        return name != null && name.matches("\\d{13}_(open|exec)(_\\d)?");
    }

    /**
     * Walks frames from index {@code i}, skipping this package and system classes; returns null
     * when no frame was appended.
     */
    public static String traceFrom(StackTraceElement[] frames, int i, int depth) {
        StringBuilder sb = new StringBuilder();
        int len = 0;
        // The parameter i is reused as the cursor. A start index at or past the end appends
        // nothing and returns null.
        for (; i < frames.length; i++) {
            StackTraceElement el = frames[i];
            String clazz = (el == null) ? null : el.getClassName();
            if (clazz == null || clazz.startsWith(PACKAGE_PREFIX) || isSystemClass(clazz)) {
                continue;
            }
            len = appendFrame(sb, len, el, clazz);
            if (len == depth) {
                break;
            }
        }
        return len == 0 ? null : sb.toString();
    }
}
