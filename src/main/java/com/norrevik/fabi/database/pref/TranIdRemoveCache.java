package com.norrevik.fabi.database.pref;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.PrefsHelper;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Luu TranId da xoa don, tu dong xoa qua 1 ngay.
 */
public class TranIdRemoveCache {
    private static final String PREF_NAME = "TRANID_REMOVE";
    private static final String LAST_RESET_KEY = "LAST_RESET";

    private PrefsHelper prefs;

    public TranIdRemoveCache() {
        prefs = new PrefsHelper(App.getInstance(), PREF_NAME);
    }

    /**
     * Moi ngay xoa nhung muc qua 1 ngay
     */
    public final void purgeExpired() {
        // Runs the purge at most once per change of day of year and records the time afterwards.
        long now = System.currentTimeMillis();
        long lastReset = prefs.getLong(LAST_RESET_KEY, 0L);

        Calendar currentTime = Calendar.getInstance();
        Calendar resetTime = Calendar.getInstance();
        resetTime.setTimeInMillis(lastReset);

        if (currentTime.get(Calendar.DAY_OF_YEAR) != resetTime.get(Calendar.DAY_OF_YEAR)) {
            // Keys are copied into a list before entries are removed.
            ArrayList<String> keys = new ArrayList<>(prefs.getAll().keySet());
            for (String k : keys) {
                // 86,400,000 ms = 24 * 60 * 60 * 1000, one day since the tranId was last touched.
                if (!LAST_RESET_KEY.equals(k) && (now - getTime(k)) > 86400000L) {
                    prefs.remove(k);
                }
            }
            prefs.putLong(LAST_RESET_KEY, now);
        }
    }

    /**
     * Danh dau tranId da xoa
     */
    public final void touch(String tranId) {
        // Touching again resets the stored time, which delays the purge.
        prefs.putLong(tranId, System.currentTimeMillis());
    }

    /**
     * Tra ve timestamp cua tranId trong cache (-1 neu khong co)
     */
    public final long getTime(String tranId) {
        return prefs.getLong(tranId, -1L);
    }

    /**
     * Xoa 1 tranId khoi cache
     */
    public final void remove(String tranId) {
        prefs.remove(tranId);
    }
}
