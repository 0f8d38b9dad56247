package com.norrevik.fabi.util;

import com.norrevik.fabi.app.App;

public class ExpiryUtil {

    public static String prefix = "o";

    /** Fragment tag of the expired-store lock dialog. */
    public static final String TAG = "ExpiryUtil";

    public static boolean isExpired() {
        // getExpiryDate is in seconds; times 1000 gives milliseconds to compare with the clock.
        long expireAtMillis = App.getInstance()
                .getPosData().getExpiryDate() * 1000L;
        return System.currentTimeMillis() > expireAtMillis;
    }

    public static long getDaysUntilExpiry() {
        long expireAt = App.getInstance()
                .getPosData().getExpiryDate() * 1000L;
        // Division truncates toward zero: 36 hours left gives 1, and 12 hours past expiry gives 0,
        // not -1.
        return (expireAt - System.currentTimeMillis()) / (60 * 60 * 1000 * 24);
    }
}
