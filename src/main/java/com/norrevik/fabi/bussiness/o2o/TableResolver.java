package com.norrevik.fabi.bussiness.o2o;

import android.os.SystemClock;

import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import collection.ListUtil;

/**
 * TableResolver — matches a scanned O2O table key to tables in iPOS<br/><br/>
 * stage one: look up the table by the id hint<br/>
 * stage two: search tables by name<br/>
 * stage three: compare normalized names (case and whitespace ignored) of the
 * active tables and take the table only when exactly one matches; such a
 * loose match is reported to analytics<br/><br/>
 */
public final class TableResolver {

    private static final String TAG = "O2OTableResolver";

    /**
     * Dedupe window for the POS_O2O_TABLE_LOOSE_MATCH analytics event.
     */
    private static final long LOOSE_MATCH_TTL_MS = 30L * 60L * 1000L;

    /**
     * Loose matches already reported, with the time they were reported.
     * Guarded by itself and cleared when it grows past 200 entries.
     */
    private static final Map<String, Long> looseMatchTimes =
            new HashMap<String, Long>();

    private TableResolver() { }

    /**
     * Adds tables with a non-empty id not seen yet, up to {@link #MAX_RESULTS}.
     * @param out resulting collection
     * @param seen ids already added
     * @param hits tables to add
     */
    public static void addUnique(ArrayList<DiningTable> out, HashSet<String> seen,
                                 ArrayList<DiningTable> hits) {
        for (DiningTable hit : hits) {
            if (out.size() >= MAX_RESULTS) {
                break;
            }
            if (hit == null) {
                continue;
            }
            String key = trimToEmpty(hit.getTableId());
            if (key.isEmpty()) {
                continue;
            }
            if (seen.add(key)) {
                out.add(hit);
            }
        }
    }

    /**
     * Resolves the scanned table {@code key}: by the id hint first, then by
     * name search, then by a single loose name match.
     *
     * @param table_id optional table id hint
     * @return matched tables, possibly empty
     */
    public static ArrayList<DiningTable> resolve(String table_id, String key) {
        TableDbHolder ctx = new TableDbHolder(
                TableDao.getInstance(App.getInstance()));
        ArrayList<DiningTable> out = new ArrayList<>();

        String id = trimToEmpty(table_id);
        // A table found by the id hint wins: the result holds just that table and names are not
        // searched.
        if (!id.isEmpty()) {
            DiningTable byId = ctx.db.getTableByIdWithSale(id);
            // A table without an id counts as not found.
            if (byId != null && !trimToEmpty(byId.getTableId()).isEmpty()) {
                out.add(byId);
                return out;
            }
        }
        String safeKey = trimToEmpty(key);
        if (safeKey.isEmpty()) {
            return out;
        }
        ArrayList<DiningTable> hits = ctx.db.searchTablesByName(safeKey);
        // Name-search hits are returned in full, without the cap or id dedupe used by
        // findCandidates.
        if (!hits.isEmpty()) {
            out.addAll(hits);
            return out;
        }
        // Loose match: only taken when exactly one active table matches
        ArrayList<DiningTable> tables = ctx.db.getActiveTablesWithArea();
        String loose = normalize(safeKey);
        DiningTable found = null;
        // A key that normalizes to "" never loose-matches.
        if (!loose.isEmpty()) {
            for (DiningTable table : tables) {
                if (table == null
                        || trimToEmpty(table.getTableId()).isEmpty()) {
                    continue;
                }
                if (!loose.equals(normalize(table.getTableName()))) {
                    continue;
                }
                // A second match empties the result: "Table 1" and "table1" both normalize to
                // "table1", so neither is taken.
                if (found != null) {
                    found = null; // more than one match
                    break;
                }
                found = table;
            }
        }
        if (found != null) {
            found.getTableName();
            out.add(found);

            // Report each loose match at most once per LOOSE_MATCH_TTL_MS
            try {
                // Serves as both the dedupe key and the logged text.
                String reason = safeKey + " -> " + found.getTableName();
                long now = SystemClock.elapsedRealtime();
                synchronized (looseMatchTimes) {
                    Long last = looseMatchTimes.get(reason);
                    // Inside the window nothing is logged; out already holds the table.
                    if (last != null && (now - last)
                            < LOOSE_MATCH_TTL_MS) {
                        return out;
                    }
                    // Checked before put, so the map holds at most 201 reasons.
                    if (looseMatchTimes.size() > 200) {
                        looseMatchTimes.clear();
                    }
                    looseMatchTimes.put(reason, now);
                }
                AnalyticsLogger.logReasonEvent(
                        "POS_O2O_TABLE_LOOSE_MATCH", reason);
            } catch (Exception e) { /* telemetry */ }
        }
        return out;
    }

    /**
     * Collects every run of digits in {@code key}, with leading zeros removed,
     * and returns the one chosen by {@link StringUtils#pick}.
     *
     * @return the chosen run, or {@code null} when {@code key} carries no digit
     */
    public static String extractTrailingNumber(String key) {
        // Every digit run is collected, not only the last. Example: "T-007B12" gives runs "7" and
        // "12".
        ArrayList<String> runs = new ArrayList<String>();
        if (key != null) {
            int len = key.length();
            for (int i = 0; i < len; ) {
                char c = key.charAt(i);
                if (c >= '0' && c <= '9') {
                    int start = i;
                    while (i < len) {
                        char d = key.charAt(i);
                        if (d < '0' || d > '9') {
                            break;
                        }
                        i++;
                    }
                    String run = key.substring(start, i);
                    int z = 0;
                    // Stops one short of the end so an all-zero run keeps one digit: "000" gives
                    // "0".
                    while (z < run.length() - 1 && run.charAt(z) == '0') {
                        z++;
                    }
                    runs.add(run.substring(z));
                } else {
                    i++;
                }
            }
        }
        if (runs.isEmpty()) {
            return null;
        }
        return ListUtil.fromEnd(runs, 1);
    }

    /**
     * Normalizes a name for loose matching: lowercased and with all
     * whitespace removed.
     * @param name name to normalize
     * @return normalized name, "" for null
     */
    public static String normalize(String name) {
        if (name == null) {
            return "";
        }
        String lower = KeyboardUtils.normalize(name)
                .toLowerCase(Locale.ROOT);
        StringBuilder out = new StringBuilder(lower.length());
        for (int i = 0; i < lower.length(); i++) {
            char c = lower.charAt(i);
            // isSpaceChar also catches no-break spaces, which isWhitespace excludes.
            if (Character.isWhitespace(c)
                    || Character.isSpaceChar(c)) {
                continue;
            }
            out.append(c);
        }
        return out.toString();
    }

    /**
     * Lists up to {@link #MAX_RESULTS} candidate tables for a key: name
     * search hits, then equal normalized names, then equal digit runs.
     */
    public static ArrayList<DiningTable> findCandidates(String key) {
        TableDbHolder ctx = new TableDbHolder(
                TableDao.getInstance(App.getInstance()));
        ArrayList<DiningTable> candidates = new ArrayList<>();
        String safeKey = trimToEmpty(key);
        if (safeKey.isEmpty()) {
            return candidates;
        }
        HashSet<String> seen = new HashSet<String>();
        // signal 1: name search
        addUnique(candidates, seen, ctx.db.searchTablesByName(safeKey));
        if (candidates.size() >= MAX_RESULTS) {
            return candidates;
        }
        // signal 2: equal normalized names (casing/spacing ignored)
        ArrayList<DiningTable> tables = ctx.db.getActiveTablesWithArea();
        // With no active tables, only name-search hits are returned.
        if (tables.isEmpty()) {
            return candidates;
        }
        String loose = normalize(safeKey);
        ArrayList<DiningTable> normalized = new ArrayList<>();
        for (DiningTable table : tables) {
            // Every equal name is kept here, unlike resolve, which needs exactly one.
            if (table != null && !loose.isEmpty()
                    && loose.equals(normalize(table.getTableName()))) {
                normalized.add(table);
            }
        }
        addUnique(candidates, seen, normalized);
        if (candidates.size() >= MAX_RESULTS) {
            return candidates;
        }
        // signal 3: same digit run as the key
        String digits = extractTrailingNumber(safeKey);
        // digits is non-null here, so a table name without digits never matches.
        if (digits != null) {
            ArrayList<DiningTable> numeric = new ArrayList<>();
            for (DiningTable table : tables) {
                if (table != null && digits.equals(
                        extractTrailingNumber(table.getTableName()))) {
                    numeric.add(table);
                }
            }
            addUnique(candidates, seen, numeric);
        }
        return candidates;
    }

    /**
     * Cap applied by addUnique; resolve does not apply it.
     */
    public static final int MAX_RESULTS = 6;

    /** Trimmed value of {@code value}, or "" when null. */
    public static String trimToEmpty(String value) {
        return value == null ? "" : value.trim();
    }
}
