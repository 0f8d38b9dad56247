/*
 * Caches payment transactions as JSON under a key made by joining tranId and paymentId, so
 * saveEntry and getEntry must build the key the same way. resetDaily wipes the whole cache once
 * per calendar day.
 */
package com.norrevik.fabi.database.pref;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.util.PrefsHelper;

import java.util.Calendar;

/**
 * Luu QR dong theo tranId + paymentId.
 */
public class QrCodeCache {
    private static final String PREF_NAME = "QR_CACHE";
    private static final String LAST_RESET_KEY = "LAST_RESET";

    private PrefsHelper prefs;

    public QrCodeCache() {
        prefs = new PrefsHelper(App.getInstance(), PREF_NAME);
    }

    public final void resetDaily() {
        long now = System.currentTimeMillis();
        long lastReset = prefs.getLong(LAST_RESET_KEY, 0L);

        Calendar currentTime = Calendar.getInstance();
        Calendar resetTime = Calendar.getInstance();
        resetTime.setTimeInMillis(lastReset);

        // Only the day of the year is compared, so any change of calendar day triggers the wipe.
        if (currentTime.get(Calendar.DAY_OF_YEAR) != resetTime.get(Calendar.DAY_OF_YEAR)) {
            prefs.clearAll();
            // The marker is written after clearAll, because clearing afterwards would erase it as
            // well.
            prefs.putLong(LAST_RESET_KEY, now);
        }
    }

    /**
     * Luu 1 PaymentTransaction2 vao cache voi key = tranId + paymentId
     */
    public final void saveEntry(PaymentTransaction2 entry) {
        // For example, tranId "T1" and paymentId "P2" give the key "T1P2".
        String key = entry.getTranId() + entry.getPaymentId();
        prefs.putString(key, App.getInstance().getGson().toJson(entry));
    }

    /**
     * Lay PaymentTransaction2 tu cache theo tranId + paymentId, tra ve null neu khong co
     */
    public final PaymentTransaction2 getEntry(String tranId, String paymentId) {
        String key = tranId + paymentId;
        String json = prefs.getString(key, "");
        // An absent key reads as an empty string, and the method returns null instead of handing
        // it to Gson.
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return App.getInstance().getGson().fromJson(json, PaymentTransaction2.class);
        }
    }
}
