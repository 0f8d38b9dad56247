package com.norrevik.fabi.database.pref;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.PrefsHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Set;

/**
 * Luu theo doi van chuyen theo key sgdId.
 * Tu dong xoa du lieu qua 3 ngay.
 */
public class DeliFollowCache {
    private static final String PREF_NAME = "DELI_FOLLOW";
    /**
     * The info store is a separate file keyed by the same sgdId. LAST_RESET lives only in prefs.
     */
    private static final String INFO_PREF_NAME = "DELI_FOLLOW_INFO";
    private static final String LAST_RESET_KEY = "LAST_RESET";
    /**
     * 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms.
     */
    private static final long EXPIRY_MS = 3L * 24 * 60 * 60 * 1000;

    private PrefsHelper prefs;
    private PrefsHelper infoPrefs;

    public DeliFollowCache() {
        prefs = new PrefsHelper(App.getInstance(), PREF_NAME);
        infoPrefs = new PrefsHelper(App.getInstance(), INFO_PREF_NAME);
    }

    /**
     * Tra ve danh sach key sgdId dang duoc theo doi (bo key LAST_RESET)
     */
    public final ArrayList<String> getFollowedKeys() {
        ArrayList<String> keys = new ArrayList<>();
        // prefs holds one timestamp per followed key plus LAST_RESET, which is filtered out here.
        for (String key : (Set<String>) prefs.getAll().keySet()) {
            if (!LAST_RESET_KEY.equals(key)) keys.add(key);
        }
        return keys;
    }

    /**
     * Moi ngay xoa nhung muc qua 3 ngay
     */
    public final void purgeExpired() {
        // Runs the purge at most once per change of day of year. Expired keys lose both their
        // timestamp and their info entry.
        long now = System.currentTimeMillis();
        long lastReset = prefs.getLong(LAST_RESET_KEY, 0L);

        Calendar currentTime = Calendar.getInstance();
        Calendar resetTime = Calendar.getInstance();
        resetTime.setTimeInMillis(lastReset);

        if (currentTime.get(Calendar.DAY_OF_YEAR) != resetTime.get(Calendar.DAY_OF_YEAR)) {
            // Keys are copied into a list before entries are removed.
            ArrayList<String> keys = new ArrayList<>(prefs.getAll().keySet());
            for (String k : keys) {
                if (!LAST_RESET_KEY.equals(k) && (now - getAge(k)) > EXPIRY_MS) {
                    removeKey(k);
                }
            }
            // The reset time is written after the purge, so the next purge waits for another day
            // change.
            prefs.putLong(LAST_RESET_KEY, now);
        }
    }

    /**
     * Lay json thong tin van chuyen cua key sgdId
     */
    public final String getInfo(String sgdId) {
        return infoPrefs.getString(sgdId, null);
    }

    /**
     * Danh dau key dang duoc theo doi
     */
    public final void touch(String key) {
        // Calling this again restarts the 3-day window for the key.
        prefs.putLong(key, System.currentTimeMillis());
    }

    /**
     * Tra ve thoi diem luu (ms) cua key trong cache (-1 neu khong co)
     */
    public final long getAge(String key) {
        return prefs.getLong(key, -1L);
    }

    /**
     * Luu json thong tin van chuyen theo sgdId
     */
    public final void saveInfo(String sgdId, String json) {
        infoPrefs.putString(sgdId, json);
    }

    /**
     * Xoa key va thong tin tuong ung
     */
    public final void removeKey(String key) {
        prefs.remove(key);
        infoPrefs.remove(key);
    }
}
