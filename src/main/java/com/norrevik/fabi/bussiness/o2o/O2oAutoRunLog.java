/*
 * Collects and persists diagnostics for the automatic O2O run. recordEvent aggregates events in a
 * bounded in-memory list keyed by key, result and table, and setLastError keeps the first error it
 * is given. saveLastRun writes to preferences the time, the trigger source, the result ("OK" or
 * that error) and the event list as JSON. getLastRunStatus reads those preferences back into a
 * localized summary, and clearEventLog resets both the list and the error.
 */
package com.norrevik.fabi.bussiness.o2o;

import android.text.TextUtils;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class O2oAutoRunLog {
    public static final String RESULT_OK = "OK";
    public static final String RESULT_SKIP = "SKIP";
    public static final String RESULT_ERROR = "ERROR";
    /**
     * Caps the number of distinct entries. Once 50 are held, events that match an existing entry
     * still increment its count, but new combinations are discarded.
     */
    private static final int MAX_LOG_SIZE = 50;
    /**
     * Shared across callers; every access locks on the list itself.
     */
    private static final List<EventLogEntry> eventLog = new ArrayList<>();
    /**
     * volatile so that a value set by setLastError is visible to saveLastRun when it runs on
     * another thread.
     */
    private static volatile String lastError = null;

    private O2oAutoRunLog() {
    }

    public final static class EventLogEntry {
        public final long timestamp;
        public final String key;
        public final String result;
        public final String table;
        public final String detail;
        /**
         * Not final because a duplicate event increments it in place, under the eventLog lock.
         */
        public int count;
        public EventLogEntry(long timestamp, String key, String result, String table, String detail, int count) {
            this.timestamp = timestamp;
            this.key = key;
            this.result = result;
            this.table = table;
            this.detail = detail;
            this.count = count;
        }
    }

    public final static class RunStatus {
        public final boolean hasRun;
        public final boolean hasError;
        public final String summary;
        public RunStatus(boolean hasRun, boolean hasError, String summary) {
            this.hasRun = hasRun;
            this.hasError = hasError;
            this.summary = summary;
        }
    }

    /**
     * Duplicates are matched on key plus the normalized result and table. A later duplicate keeps
     * the first entry's detail text and only raises the count. Any exception is swallowed so that
     * recording never disturbs the caller.
     */
    public static void recordEvent(String key, String result, String table, String exception) {
        try {
            synchronized (eventLog) {
                // Null result and table become "", so the equals comparisons and the stored values
                // never hold null for them.
                String resolvedResult = result == null ? "" : result;
                String resolvedTable = table == null ? "" : table;
                for (EventLogEntry entry : eventLog) {
                    if (entry.key.equals(key) && entry.result.equals(resolvedResult) && entry.table.equals(resolvedTable)) {
                        entry.count++;
                        return;
                    }
                }
                if (eventLog.size() < MAX_LOG_SIZE) {
                    eventLog.add(new EventLogEntry(System.currentTimeMillis(), key, resolvedResult, resolvedTable, exception == null ? "" : exception, 1));
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static void clearEventLog() {
        lastError = null;
        synchronized (eventLog) {
            eventLog.clear();
        }
    }

    public static RunStatus getLastRunStatus() {
        App app = App.getInstance();
        PrefsHelper prefs = App.getInstance().getPrefs();
        // A missing prefs store, or a stored time of 0 or less, means the run is reported as never
        // having happened.
        long lastRunTime = prefs == null ? 0 : prefs.getLong("O2O_AUTO_LAST_RUN_TIME", 0);
        if (lastRunTime <= 0) {
            return new RunStatus(false, false, app.getStringRes(R.string.o2o_auto_last_run_never));
        }
        String formattedTime = "";
        try {
            formattedTime = new SimpleDateFormat("HH:mm:ss dd/MM", Locale.US).format(new Date(lastRunTime));
        } catch (Exception ignored) {
        }
        long diffMs = System.currentTimeMillis() - lastRunTime;
        // A negative difference, from a clock set back, is clamped to 0 and shown as "just now".
        if (diffMs < 0) {
            diffMs = 0;
        }
        long diffSec = diffMs / 1000;
        String agoText;
        // Example: diffSec 4000 gives 66 minutes, which fails the minute branch, so it shows
        // 4000/3600 = 1 hour; diffSec 90000 gives 25 hours, so it shows 90000/86400 = 1 day.
        if (diffSec < 60) {
            agoText = app.getStringRes(R.string.o2o_auto_time_just_now);
        } else if (diffSec / 60 < 60) {
            agoText = app.getStringRes(R.string.o2o_auto_time_minutes).replace("#n", String.valueOf(diffSec / 60));
        } else if (diffSec / 3600 < 24) {
            agoText = app.getStringRes(R.string.o2o_auto_time_hours).replace("#n", String.valueOf(diffSec / 3600));
        } else {
            agoText = app.getStringRes(R.string.o2o_auto_time_days).replace("#n", String.valueOf(diffSec / 86400));
        }
        PrefsHelper prefs2 = App.getInstance().getPrefs();
        String reason = prefs2 == null ? "" : prefs2.getString("O2O_AUTO_LAST_RUN_REASON", "");
        String sourceText;
        // Any stored reason other than these four, including "" or "pending", is shown as the tick
        // source.
        if ("fcm".equals(reason)) {
            sourceText = app.getStringRes(R.string.o2o_auto_source_push);
        } else if ("socket".equals(reason)) {
            sourceText = app.getStringRes(R.string.o2o_auto_source_socket);
        } else if ("lan".equals(reason)) {
            sourceText = app.getStringRes(R.string.o2o_auto_source_lan);
        } else if ("lock-release".equals(reason)) {
            sourceText = app.getStringRes(R.string.o2o_auto_source_lock_release);
        } else {
            sourceText = app.getStringRes(R.string.o2o_auto_source_tick);
        }
        PrefsHelper prefs3 = App.getInstance().getPrefs();
        String result = prefs3 == null ? "" : prefs3.getString("O2O_AUTO_LAST_RUN_RESULT", "");
        // A stored result that is neither empty nor "OK" counts as an error, and that stored text
        // is substituted for "#msg".
        boolean hasError = !TextUtils.isEmpty(result) && !"OK".equals(result);
        String statusText;
        if (hasError) {
            statusText = app.getStringRes(R.string.o2o_auto_last_run_error);
            PrefsHelper prefs4 = App.getInstance().getPrefs();
            String stored = prefs4 == null ? "" : prefs4.getString("O2O_AUTO_LAST_RUN_RESULT", "");
            String message = "";
            if (!TextUtils.isEmpty(stored) && !"OK".equals(stored)) {
                PrefsHelper prefs5 = App.getInstance().getPrefs();
                if (prefs5 != null) {
                    message = prefs5.getString("O2O_AUTO_LAST_RUN_RESULT", "");
                }
            }
            statusText = statusText.replace("#msg", message);
        } else {
            statusText = app.getStringRes(R.string.o2o_auto_last_run_ok);
        }
        // Fills the #clock, #time, #source and #status placeholders of the template; a placeholder
        // missing from the resource string leaves that value out.
        return new RunStatus(true, hasError, app.getStringRes(R.string.o2o_auto_last_run).replace("#clock", formattedTime).replace("#time", agoText).replace("#source", sourceText).replace("#status", statusText));
    }

    public static void saveLastRun(String source) {
        try {
            PrefsHelper prefs = App.getInstance().getPrefs();
            if (prefs == null) {
                return;
            }
            prefs.putLong("O2O_AUTO_LAST_RUN_TIME", System.currentTimeMillis());
            prefs.putString("O2O_AUTO_LAST_RUN_REASON", source == null ? "" : source);
            // A run in which setLastError was never called is stored as "OK".
            prefs.putString("O2O_AUTO_LAST_RUN_RESULT", lastError == null ? "OK" : lastError);
            // The event log snapshot is stored too, and hasLastRunLog reads it back.
            prefs.putString("O2O_AUTO_EVENT_LOG", eventLogToJson());
        } catch (Exception ignored) {
        }
    }

    public static boolean hasLastRunLog() {
        try {
            PrefsHelper prefs = App.getInstance().getPrefs();
            if (prefs == null) {
                return false;
            }
            // True only when the stored JSON array has at least one entry; a parse failure or a
            // missing prefs store gives false.
            return new JSONArray(prefs.getString("O2O_AUTO_EVENT_LOG", "[]")).length() > 0;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Keeps only the first error until clearEventLog runs; null or empty text becomes "unknown
     * error".
     */
    public static void setLastError(String error) {
        if (lastError != null) {
            return;
        }
        lastError = TextUtils.isEmpty(error) ? "unknown error" : error;
    }

    /**
     * The short keys t, k, r, tb, ex and c hold timestamp, key, result, table, detail and count.
     * An entry that fails to serialize is skipped instead of failing the whole array.
     */
    public static String eventLogToJson() {
        JSONArray array = new JSONArray();
        synchronized (eventLog) {
            for (EventLogEntry entry : eventLog) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("t", entry.timestamp);
                    obj.put("k", entry.key);
                    obj.put("r", entry.result);
                    obj.put("tb", entry.table);
                    obj.put("ex", entry.detail);
                    obj.put("c", entry.count);
                    array.put(obj);
                } catch (Exception ignored) {
                }
            }
        }
        return array.toString();
    }
}
