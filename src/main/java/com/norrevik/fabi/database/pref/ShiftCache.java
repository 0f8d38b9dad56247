/*
 * Records the last touch time for each shift code. On construction it drops codes not touched
 * within ten days, at most once per calendar day. isActive reports whether a code has a positive
 * stored time.
 */
package com.norrevik.fabi.database.pref;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.PrefsHelper;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Luu thoi gian theo shiftCode, tu dong xoa du lieu qua 10 ngay.
 */
public class ShiftCache {
    private static final String PREF_NAME = "SHIFT_CACHE";
    private static final String LAST_RESET_KEY = "LAST_RESET";
    private static final long RETENTION_DAYS = 10L;

    private PrefsHelper prefs;

    public ShiftCache() {
        prefs = new PrefsHelper(App.getInstance(), PREF_NAME);

        long now = System.currentTimeMillis();
        long last = prefs.getLong(LAST_RESET_KEY, 0L);

        Calendar currentTime = Calendar.getInstance();
        Calendar resetTime = Calendar.getInstance();
        resetTime.setTimeInMillis(last);

        // Only the day of the year is compared, so the purge runs on the first construction after
        // any change of calendar day.
        if (currentTime.get(Calendar.DAY_OF_YEAR) != resetTime.get(Calendar.DAY_OF_YEAR)) {
            // clear entries quá 10 ngày
            ArrayList<String> keys = new ArrayList<>(prefs.getAll().keySet());
            for (String key : keys) {
                if (LAST_RESET_KEY.equals(key)) continue;
                long ts = prefs.getLong(key, -1L);
                // Because RETENTION_DAYS is a long, the limit is computed in long: 10 × 86,400,000
                // = 864,000,000 ms.
                if ((now - ts) > RETENTION_DAYS * 24 * 60 * 60 * 1000) {
                    prefs.remove(key);
                }
            }
            // The marker is written after the loop so that later constructions on the same day
            // skip the scan.
            prefs.putLong(LAST_RESET_KEY, now);
        }
    }

    /**
     * Cap nhat thoi gian cua shiftCode
     */
    public final void touch(String shiftCode) {
        prefs.putLong(shiftCode, System.currentTimeMillis());
    }

    /**
     * Kiem tra shiftCode da co trong cache chua
     */
    public final boolean isActive(String shiftCode) {
        return prefs.getLong(shiftCode, -1L) > 0;
    }
}
