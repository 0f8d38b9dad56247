/*
 * Small string store over the PrefsHelper file named PREFS_NAME. The store is created lazily from
 * the App instance on the first get or put, then reused. Reads return "" for a missing value, a
 * null value or any failure. Writes store null as "" and return false only when an exception is
 * thrown. A stored empty string therefore looks the same as a missing key.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.PrefsHelper;

public final class PaymentPrefs {
    private static final String LEGACY_PREFS_NAME = "PdaEdcStorePrefs";
    static final String PREFS_NAME = "PdaEdcPayment";
    static final String KEY_STORE = "store";
    static final String KEY_ALERT_MARKS = "alert_marks";

    private PrefsHelper prefs;

    public final String getValue(String key) {
        try {
            if (prefs == null) {
                prefs = new PrefsHelper(App.getInstance(), PREFS_NAME);
            }
            String value = prefs.getString(key, "");
            if (value == null) {
                return "";
            }
            return value;
        } catch (Throwable e) {
            e.toString();
            return "";
        }
    }

    public final boolean putValue(String key, String value) {
        try {
            if (prefs == null) {
                prefs = new PrefsHelper(App.getInstance(), PREFS_NAME);
            }
            prefs.putString(key, value == null ? "" : value);
            return true;
        } catch (Throwable e) {
            e.toString();
            return false;
        }
    }
}
