/*
 * Reports main-thread stalls that an earlier process of the app saved in StallStore, once a new
 * process starts. Each new ANR exit listed by the platform is paired with the saved stall whose
 * time span covers it, and the pair is sent through reportStall. Saved stalls that no ANR claimed
 * and whose live flag is STATE_NONE are then reported as ended. The store's exit timestamp holds
 * the newest exit already seen, so a later call skips exits that were handled before.
 */
package com.norrevik.fabi.bussiness.anr;

import com.norrevik.fabi.app.AnalyticsLogger;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class AnrRecovery {
    static final long STALL_WINDOW_MS = 20000L;
    private static final int MAX_STALLS = 10;
    private static final int BUFFER_SIZE = 4096;
    private static final String TAG = "MainStall";

    private AnrRecovery() {
    }

    /**
     * Records of the current pid are never reported and are kept. At most
     * AnrSummary.MIN_STALL_COUNT (3) reports go out per call, and matched ANRs, unmatched ANR logs
     * and ended stalls all draw on that budget. For example, two ANR exits leave room for one
     * ended stall.
     */
    public static void reportExitedAnrs(Context context) {
        StallStore store = new StallStore(context.getFilesDir());
        int myPid = Process.myPid();
        ArrayList<StallRecord> candidates = new ArrayList<>();
        for (StallRecord r : store.loadStalls()) {
            // Zeroed or malformed entries from the JSON file drop out here: a record needs another
            // positive pid, a positive start, and a last time not before its start.
            if (r.processId != myPid && r.processId > 0 && r.startWallMs > 0 && r.lastWallMs >= r.startWallMs) {
                candidates.add(r);
            }
        }
        ArrayList<StallRecord> matched = new ArrayList<>();
        int budget = AnrSummary.MIN_STALL_COUNT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ApplicationExitInfo> exits = am.getHistoricalProcessExitReasons(null, 0, MAX_STALLS);
                if (exits != null) {
                    long lastSeen = store.readExitTimestamp();
                    long newest = lastSeen;
                    long now = System.currentTimeMillis();
                    for (ApplicationExitInfo info : exits) {
                        long ts = info.getTimestamp();
                        // With no saved timestamp, lastSeen is 0 and every listed exit counts as
                        // new.
                        if (ts <= lastSeen) {
                            continue;
                        }
                        newest = Math.max(newest, ts);
                        if (info.getReason() != AnrSummary.ANR_EXIT_REASON) {
                            continue;
                        }
                        if ((now - ts) > AnrSummary.WEEK_MS) {
                            continue;
                        }
                        // Keep scanning so the newest timestamp is still recorded.
                        if (budget <= 0) {
                            continue;
                        }
                        int pid = info.getPid();
                        StallRecord best = null;
                        for (StallRecord r : candidates) {
                            if (r == null) {
                                continue;
                            }
                            // A pid mismatch rules a record out only when both pids are known. An
                            // exit with a non-positive pid is matched by time alone.
                            if (pid > 0 && r.processId > 0 && r.processId != pid) {
                                continue;
                            }
                            // The exit must fall between the stall's start and five minutes after
                            // its last update. For example, startWallMs 1000 and lastWallMs 21000
                            // accept timestamps from 1000 to 321000. Among several hits, the
                            // record updated last wins.
                            if (ts < r.startWallMs || ts > r.lastWallMs + AnrSummary.STALL_MATCH_WINDOW_MS) {
                                continue;
                            }
                            if (best == null || r.lastWallMs > best.lastWallMs) {
                                best = r;
                            }
                        }
                        // With no stall to pair, only a log event is sent, with no frame and a
                        // duration of -1.
                        if (best == null) {
                            AnalyticsLogger.logMainStall(AnrSummary.TAG_AFTER_EXIT, AnrSummary.TAG_ANR_NO_STALL,
                                    AnrSummary.classifyReason(readTraceSubject(info)), null, -1L);
                        } else {
                            matched.add(best);
                            // A record that counted exactly one ANR keeps its stored reason.
                            // Otherwise the reason comes from this exit's trace subject.
                            String reason = best.anrCount == 1 ? best.reason : AnrSummary.classifyReason(readTraceSubject(info));
                            reportStall(best, AnrSummary.TAG_ANR, reason,
                                    "exit=" + info.getDescription() + " imp=" + info.getImportance()
                                            + " pss=" + (info.getPss() / 1024L) + "MB rss=" + (info.getRss() / 1024L) + "MB");
                        }
                        budget--;
                    }
                    if (newest > lastSeen) {
                        store.saveExitTimestamp(newest);
                    }
                }
            }
        }
        for (StallRecord r : candidates) {
            if (budget <= 0) {
                break;
            }
            if (matched.contains(r) || r.liveFlag != StallRecord.STATE_NONE) {
                continue;
            }
            reportStall(r, AnrSummary.TAG_ENDED, r.anrCount == 1 ? r.reason : null, null);
            budget--;
        }
        // Drops the stored records of earlier processes so the next start does not offer them
        // again.
        store.removeStallsForPid(myPid);
    }

    /**
     * Always logs the top frame of the last stack with the duration, and stops there for a
     * STATE_ACTIVE record. Otherwise it passes the stored ams state to AnrWatchdog and reports a
     * StallException whose stack is the decoded last stack, so the error points at the stalled
     * code.
     */
    public static void reportStall(StallRecord record, String tag, String reason, String extra) {
        StackTraceElement[] last = StallRecord.toStackTraceElements(record.lastStack);
        String lastLabel = AnrSummary.topFrameName(last);
        AnalyticsLogger.logMainStall("after_exit", tag, reason, lastLabel, record.durationMs);
        if (record.liveFlag == StallRecord.STATE_ACTIVE) {
            return;
        }
        String firstLabel = AnrSummary.topFrameName(StallRecord.toStackTraceElements(record.firstStack));
        AnrWatchdog.recordAnrEvent(record.amsState);
        String message = AnrSummary.buildMessage(AnrSummary.TAG_AFTER_EXIT, tag, reason, record.durationMs,
                lastLabel, firstLabel, record.screenState, extra);
        AnalyticsLogger.reportError(new StallException(message, last));
    }

    /**
     * Reads at most BUFFER_SIZE bytes of the trace, looping because one read may return fewer
     * bytes. It returns the text after the first line starting with Subject:. Any failure, a
     * missing stream or an empty subject yields null, which classifyReason turns into unknown.
     */
    public static String readTraceSubject(ApplicationExitInfo info) {
        String subject = null;
        try {
            InputStream in = info.getTraceInputStream();
            if (in != null) {
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int total = 0;
                    int read;
                    while (total < buffer.length
                            && (read = in.read(buffer, total, buffer.length - total)) > 0) {
                        total += read;
                    }
                    for (String line : new String(buffer, 0, total, StandardCharsets.UTF_8).split("\n")) {
                        line = line.trim();
                        if (line.startsWith("Subject:")) {
                            subject = line.substring("Subject:".length()).trim();
                            if (subject.isEmpty()) {
                                subject = null;
                            }
                            break;
                        }
                    }
                } finally {
                    in.close();
                }
            }
        } catch (Throwable ignored) {
            subject = null;
        }
        return subject;
    }
}
