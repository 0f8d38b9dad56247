package com.norrevik.fabi.bussiness.delihub;

import android.content.Context;

import com.norrevik.fabi.util.PrefsHelper;

import java.util.Calendar;

/**
 * Lưu giá tạm (float) theo key trong file prefs riêng (SHIP_CHANGE).
 *
 * Giá trị -2 là sentinel "không có".
 * Dữ liệu tự xoá khi sang ngày mới.
 */
public class ShipChangeStore {

    private static final String PREFS_NAME = "SHIP_CHANGE";
    private static final String KEY_LAST_SHIP_CHANGE = "LAST_SHIP_CHANGE";
    private final PrefsHelper prefs;

    public ShipChangeStore(Context context) {
        prefs = new PrefsHelper(context, PREFS_NAME);
        // Sang ngày mới: xoá toàn bộ dữ liệu, chỉ giữ lại mốc thời gian đổi ngày
        long lastShipChange = prefs.getLong(KEY_LAST_SHIP_CHANGE, 0);
        Calendar lastCal = Calendar.getInstance();
        lastCal.setTimeInMillis(lastShipChange);
        Calendar now = Calendar.getInstance();
        if (now.get(Calendar.DAY_OF_YEAR) != lastCal.get(Calendar.DAY_OF_YEAR)) {
            prefs.putLong(KEY_LAST_SHIP_CHANGE, now.getTimeInMillis());
            // The timestamp is read back before clearAll and written again after, so it survives
            // the wipe.
            long finalLastShipChange = prefs.getLong(KEY_LAST_SHIP_CHANGE, 0);
            prefs.clearAll();
            prefs.putLong(KEY_LAST_SHIP_CHANGE, finalLastShipChange);
        }
    }

    /* ===== Lưu / đọc giá tạm theo key ===== */

    /** Lưu giá tạm cho 1 key. */
    public final void setFloat(String key, float value) {
        prefs.putFloat(key, value);
    }

    /** Đọc giá tạm; 0 nếu chưa có. */
    public final float getFloat(String key) {
        // An absent key reads as 0 here; use hasFloat to tell a stored 0 apart.
        return prefs.getFloat(key, 0f);
    }

    /**
     * Đọc giá tạm bằng sentinel `-2` — chỉ trả default khi key chưa có giá trị.
     */
    public final float getFloatOrDefault(String key, double defaultValue) {
        // A stored value of exactly -2 cannot be told apart from a missing key and is treated as
        // absent.
        float val = prefs.getFloat(key, -2f);
        return val == -2f ? (float) defaultValue : val;
    }

    /** Kiểm tra có giá tạm cho key này không (sentinel -2 = không có). */
    public final boolean hasFloat(String key) {
        return prefs.getFloat(key, -2f) != -2f;
    }
}
