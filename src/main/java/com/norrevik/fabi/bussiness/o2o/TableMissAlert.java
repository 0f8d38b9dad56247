package com.norrevik.fabi.bussiness.o2o;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.fragment.app.FragmentActivity;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BackgroundTask;
import com.norrevik.fabi.activities.MainActivity;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.DialogAction;
import com.norrevik.fabi.dialog.TableMissDialog;
import com.norrevik.fabi.fragment.order.payment.BaseChoosePayment;
import com.norrevik.fabi.model.table.DiningTable;
import app.model.order.OrderRequest;
import app.model.order.TableSummary;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * TableMissAlert — popup shown on {@link MainActivity} for scanned O2O table
 * keys that matched no table or several tables. The pending keys are kept in
 * the shared {@link TableMissCache}.
 */
public final class TableMissAlert {

    private static final String TAG = "O2OTableMissAlert";

    /**
     * Wait before refreshing after MainActivity is shown, in milliseconds.
     */
    private static final long REFRESH_DELAY_MS = 500L;

    public static final int DEFAULT_MODE = 0;

    /**
     * Has no overrides and holds no state, so one instance is shared by every popup.
     */
    private static final DialogAction emptyListener = new DialogAction() {};

    /** Maximum number of suggested tables listed for one entry. */
    private static final int MAX_SUGGESTIONS = 4;

    /**
     * One cache for all callers; its public methods, apart from pruneShown, are synchronized.
     */
    private static final TableMissCache cache = new TableMissCache();

    /**
     * Bound to the main looper, so the refresh task runs on the UI thread whichever thread
     * schedules it.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Popup currently shown, held weakly. Only one popup is kept at a time.
     */
    private static WeakReference<TableMissDialog> popupRef;

    /** Task posted by {@link #scheduleRefresh(long)}. */
    private static final Runnable refreshTask = new BackgroundTask(6);

    private TableMissAlert() { }

    /**
     * Updates, dismisses or shows the popup according to the cache.
     */
    public static void refresh() {
        try {
            // The weak reference may be null, or cleared once the dialog is collected.
            TableMissDialog popup = (popupRef == null) ? null : popupRef.get();
            if (popup != null) {
                Activity owner = popup.getOwnerActivity();
                // Setting popup to null makes the lookup run without a key, so a new popup can
                // open on a live MainActivity.
                if (owner == null || owner.isFinishing()
                        || owner.isDestroyed()) {
                    // The owner activity is gone
                    dismissPopup(popup);
                    popup = null;
                } else if (!popup.isShowing()) {
                    // The popup was closed; forget it
                    popupRef = null;
                    popup = null;
                }
            }

            // Same monotonic clock as record and the snapshot calls, so wall-clock changes do not
            // shift times.
            long now = SystemClock.elapsedRealtime();
            TableMissCache.CacheLookup lookup =
                    cache.lookup((popup != null)
                            ? popup.getTableKey() : null, now);

            // Updating in place and returning here keeps a second popup from opening over the
            // first.
            if (lookup.entry != null && popup != null) {
                // The key on screen is still cached: update its text
                popup.setTableText(lookup.entry.key, buildMessage(lookup.entry));
                return;
            }

            // The key on screen is no longer cached. Close it
            if (lookup.missing && popup != null) {
                dismissPopup(popup);
                try {
                    AnalyticsLogger.logReasonEvent(
                            "POS_O2O_TABLE_MISS_POPUP", "gone");
                } catch (Exception e) { /* telemetry */ }
            }

            // Show the oldest entry that is not held back
            if (lookup.nearest != null) {
                // showPopup may still return without showing; the entry stays cached for a later
                // refresh.
                showPopup(lookup.nearest);
            }
        } catch (Exception e) {
            // Any exception ends this refresh without being rethrown.
            e.getMessage();
        }
    }

    /**
     * Returns the shared miss cache.
     */
    public static TableMissCache getCache() {
        return cache;
    }

    /**
     * Starts a new cache snapshot at the current time.
     */
    public static void resetCache() {
        try {
            // Replaces any snapshot still open; records go into the new one until endSnapshot.
            cache.beginSnapshot(SystemClock.elapsedRealtime());
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Builds the popup text for {@code entry}: the "not found" or
     * "duplicate" line, the suggested tables, the hint and the count of
     * other pending entries. Returns "" when {@code entry} is null.
     */
    public static String buildMessage(TableMissCache.CacheEntry entry) {
        App app = App.getInstance();
        TableMissText.TableMissStrings strings = new TableMissText.TableMissStrings(
                app.getStringRes(R.string.o2o_table_not_found),
                app.getStringRes(R.string.o2o_table_duplicated),
                app.getStringRes(R.string.o2o_table_miss_suggest),
                app.getStringRes(R.string.o2o_table_miss_hint),
                app.getStringRes(R.string.o2o_table_miss_more));

        // Counts committed entries, which include this one when it is cached; the "more" line
        // shows pending - 1.
        int pending = cache.size();
        if (entry == null) {
            return "";
        }

        StringBuilder message = new StringBuilder();
        // STATE_MISS and STATE_NONE both use the not-found text.
        if (entry.kind == TableMissCache.STATE_DUPLICATE) {
            message.append(strings.duplicateText
                    .replace("#table", entry.table)
                    .replace("#count", String.valueOf(entry.count)));
        } else {
            message.append(strings.notFoundText.replace("#table", entry.table));
        }
        if (!entry.tables.isEmpty()) {
            message.append("\n\n");
            message.append(strings.suggestText.replace("#tables",
                    TableMissText.joinTables(entry.tables)));
        }
        // An empty hint resource adds no blank paragraph.
        if (!strings.hintText.isEmpty()) {
            message.append("\n\n");
            message.append(strings.hintText);
        }
        // Example: 3 cached entries gives "#count" = 2.
        if (pending > 1) {
            message.append("\n\n");
            message.append(strings.moreText
                    .replace("#count", String.valueOf(pending - 1)));
        }
        return message.toString();
    }

    /**
     * Clears the cache and refreshes the popup, if anything was cached.
     */
    public static void clearAll() {
        // Nothing cached: no refresh is scheduled.
        if (cache.size() == 0) {
            return;
        }
        cache.clear();
        scheduleRefresh(0);
    }

    /**
     * Dismisses {@code popup} and clears the weak ref when it points to it.
     */
    public static void dismissPopup(TableMissDialog popup) {
        // The ref is cleared only when it points to this popup, so dismissing an older one keeps
        // the current one tracked.
        if (popupRef != null && popupRef.get() == popup) {
            popupRef = null;
        }
        try {
            // dismiss can throw once the window is no longer attached; that is ignored.
            popup.dismiss();
        } catch (Exception e) { /* not attached */ }
    }

    /**
     * Ends the current cache snapshot, keeping its entries when
     * {@code isCommit} is true, and refreshes the popup.
     */
    public static void endSnapshot(boolean isCommit) {
        try {
            cache.endSnapshot(SystemClock.elapsedRealtime(), isCommit);
        } catch (Exception e) {
            e.getMessage();
        }
        // Scheduled even when endSnapshot threw.
        scheduleRefresh(0);
    }

    /**
     * Onscreen alerts on {@code MainActivity}: schedules a refresh when
     * anything is cached.
     */
    public static void onMainActivityShown(Activity activity) {
        // Only MainActivity hosts the popup, and an empty cache has nothing to show.
        if (!(activity instanceof MainActivity) || cache.size() == 0) {
            return;
        }
        scheduleRefresh(REFRESH_DELAY_MS);
    }

    /**
     * Keeps cached entries whose key is the table name of an order with a new
     * {@code ORDER} request; other entries last seen no later than
     * {@code baseTime} are dropped.
     */
    public static void pruneStaleOrders(ArrayList<TableSummary> orders, long baseTime) {
        try {
            // Holds trimmed names so they compare with the trimmed cache keys; blank names are
            // never added.
            HashSet<String> malformedTableNames = new HashSet<>();
            for (TableSummary order : orders) {
                if (!TableMissCache.hasOrder(order)) {
                    continue;
                }
                String tableName = order.getTableName();
                String trimmed = tableName == null ? "" : tableName.trim();
                if (!trimmed.isEmpty()) {
                    malformedTableNames.add(trimmed);
                }
            }
            // This also sets which keys an open snapshot keeps at commit; a refresh is scheduled
            // only when committed entries were dropped.
            if (cache.pruneEntries(malformedTableNames, baseTime)) {
                scheduleRefresh(0);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Records a scanned key in the current snapshot, for a miss
     * ({@code count} <= 1) or a key matching several tables
     * ({@code count} > 1).
     */
    public static void recordOrder(TableSummary source, String key, String table,
                                   int count, ArrayList<DiningTable> tables) {
        try {
            // count 0 or 1 with a blank table gives STATE_NONE, with a table STATE_MISS; any count
            // above 1 gives STATE_DUPLICATE whatever the table.
            int kind = count <= 1
                    ? (TableResolver.trimToEmpty(table).isEmpty()
                            ? TableMissCache.STATE_NONE : TableMissCache.STATE_MISS)
                    : TableMissCache.STATE_DUPLICATE;
            OrderRequest frozen = O2oManualOrderOpener.buildSummaryRequest(
                    source.getOrderRequest(), source, "ORDER");
            // Ignored when no snapshot is open, or when the key is new and the snapshot already
            // holds 30 keys; suggestions are capped at 4 labels.
            cache.record(key, table, kind, count,
                    TableMissText.describeTables(tables, MAX_SUGGESTIONS),
                    frozen, SystemClock.elapsedRealtime());
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /** Posts the refresh task after {@code delayMs}, replacing a pending one. */
    public static void scheduleRefresh(long delayMs) {
        // Removing first means repeated calls leave one pending run, timed by the latest delay.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, delayMs);
    }

    /**
     * Shows the popup for {@code entry} on the current {@link MainActivity}.
     */
    public static void showPopup(TableMissCache.CacheEntry entry) {
        // Returns without showing; the entry stays cached and a later refresh can show it.
        if (BaseChoosePayment.openState == 1) {
            return;
        }

        // Only on MainActivity, and not while the table picker is open
        Activity activity = App.getInstance().getCurrentActivity();
        if (!(activity instanceof MainActivity)) {
            return;
        }
        FragmentActivity sheetHost = (FragmentActivity) activity;
        // Matched by tag only, so this string must stay equal to the tag the table picker is added
        // with.
        if (sheetHost.getSupportFragmentManager().findFragmentByTag(
                "O2OManualOrderOpener.pickTable") != null) {
            return;
        }
        try {
            TableMissDialog popup = new TableMissDialog(activity, emptyListener);
            popup.setTableText(entry.key, buildMessage(entry));
            popup.show();
            // Stored only after show() returns, so a failed show keeps the previous reference.
            popupRef = new WeakReference<>(popup);
        } catch (Exception e) {
            e.getMessage();
            return;
        }

        try {
            // Logged only when the popup was actually shown.
            AnalyticsLogger.logReasonEvent("POS_O2O_TABLE_MISS_POPUP", "shown");
        } catch (Exception e) { /* telemetry */ }
    }
}
