/*
 * Maps long transaction ids to short ones using two keys per entry: S_<longId> holds the short id
 * and L_<longId> holds the time it was saved. putValue writes both keys, getValue reads the S_
 * key, and purgeExpired deletes both once the L_ time is more than a day old.
 */
package com.norrevik.fabi.database.pref;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.PrefsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import text.TextJoiner;

/**
 * Luu map long tranId -> short tranId, xoa entry qua 1 ngay.
 */
public class TranoCache {

    private static final String PREF_NAME = "TRANO_CACHE";
    private static final String LAST_RESET_KEY = "LAST_RESET";
    private String shortPrefix = "S_";
    private String longPrefix = "L_";

    private PrefsHelper prefs;

    public TranoCache() {
        prefs = new PrefsHelper(App.getInstance(), PREF_NAME);
    }

    public final void purgeExpired() {
        long now = System.currentTimeMillis();
        long lastReset = prefs.getLong(LAST_RESET_KEY, 0L);

        Calendar currentTime = Calendar.getInstance();
        Calendar resetTime = Calendar.getInstance();
        resetTime.setTimeInMillis(lastReset);

        if (currentTime.get(Calendar.DAY_OF_YEAR) != resetTime.get(Calendar.DAY_OF_YEAR)) {
            ArrayList<String> keys = new ArrayList<>(prefs.getAll().keySet());
            for (String k : keys) {
                // S_ keys hold strings, so they are skipped here and removed only through their
                // paired L_ key. The limit of 86,400,000 ms is one day.
                if (!LAST_RESET_KEY.equals(k) && !k.startsWith(shortPrefix) && (now - prefs.getLong(k, -1L)) > 86400000L) {
                    prefs.remove(k);
                    // For example, the key L_ABC becomes S_ABC, the short id saved with it.
                    String shortKey = shortPrefix + k.replace(longPrefix, "");
                    prefs.remove(shortKey);
                }
            }
            // The marker is stamped after the scan so that later calls on the same day skip it.
            prefs.putLong(LAST_RESET_KEY, now);
        }
    }

    /**
     * Lay short tranId tu long tranId
     */
    public final String getValue(String key) {
        return prefs.getString(shortPrefix + key, "");
    }

    /**
     * Luu short tranId theo long tranId va thoi diem luu cua long tranId
     */
    public final void putValue(String longTranId, String shortTranId) {
        long now = System.currentTimeMillis();
        prefs.putString(shortPrefix + longTranId, shortTranId);
        prefs.putLong(TextJoiner.concat(longPrefix, longTranId), now);
    }
}
