package com.norrevik.fabi.database.pref;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.PrefsHelper;

import java.util.Calendar;

/**
 * Luu danh dau da phat am thanh don hang online theo tranId, reset moi ngay.
 */
public class SoundOrderCache {
    private static final String PREF_NAME = "SoundCacheOrderOnlineBussiness";
    private static final String LAST_RESET_KEY = "LAST_RESET";

    private PrefsHelper prefs;

    /**
     * Clears all played markers once the day of year changes. The check runs only when an instance
     * is created.
     */
    public SoundOrderCache() {
        prefs = new PrefsHelper(App.getInstance(), PREF_NAME);

        long now = System.currentTimeMillis();
        long last = prefs.getLong(LAST_RESET_KEY, 0L);
        Calendar currentTime = Calendar.getInstance();
        Calendar resetTime = Calendar.getInstance();
        resetTime.setTimeInMillis(last);

        if (currentTime.get(Calendar.DAY_OF_YEAR) != resetTime.get(Calendar.DAY_OF_YEAR)) {
            // clear toan bo cache khi sang ngay moi
            prefs.clearAll();
            prefs.putLong(LAST_RESET_KEY, now);
        }
    }

    /**
     * Danh dau tranId da phat am thanh
     */
    public final void markPlayed(String tranId) {
        // The marker value is 1. isPlayed tests for exactly 1, and absent keys read -1.
        prefs.putLong(tranId, 1L);
    }

    /**
     * Kiem tra tranId da phat am thanh roi hay chua
     */
    public final boolean isPlayed(String tranId) {
        return prefs.getLong(tranId, -1L) == 1L;
    }
}
