/*
 * Keeps a JSON list of static-QR payment results under one key, newest first and capped at ten,
 * and wipes the whole store once per calendar day. getOrders and addOrder both parse the same
 * stored string.
 */
package com.norrevik.fabi.database.pref;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.paymentmethold.PaymentResult;
import com.norrevik.fabi.util.PrefsHelper;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Luu danh sach don QR tinh (chi giu 10 muc moi nhat).
 */
public class QrStaticOrderCache {
    private static final String PREF_NAME = "QR_STATIC_2";
    private static final String DATA_ORDER_KEY = "DATA_ORDER";
    private static final String LAST_RESET_KEY = "LAST_RESET";
    private static final int MAX_ORDERS = 10;

    private PrefsHelper prefs;

    public QrStaticOrderCache() {
        prefs = new PrefsHelper(App.getInstance(), PREF_NAME);
    }

    /**
     * Clears every key, stored orders included, the first time this runs on a different day than
     * the stored reset time.
     */
    public final void resetDaily() {
        long now = System.currentTimeMillis();
        long lastReset = prefs.getLong(LAST_RESET_KEY, 0L);

        Calendar currentTime = Calendar.getInstance();
        Calendar resetTime = Calendar.getInstance();
        resetTime.setTimeInMillis(lastReset);

        // The year is checked as well, so the same day of year in a different year still counts as
        // a new day. A missing reset time reads as 0, which is a date in 1970.
        if (currentTime.get(Calendar.DAY_OF_YEAR) != resetTime.get(Calendar.DAY_OF_YEAR)
                || currentTime.get(Calendar.YEAR) != resetTime.get(Calendar.YEAR)) {
            prefs.clearAll();
            prefs.putLong(LAST_RESET_KEY, now);
        }
    }


    public final ArrayList<PaymentResult> getOrders() {
        return PaymentResult.parseList(prefs.getString(DATA_ORDER_KEY, ""));
    }

    public final void addOrder(PaymentResult item) {
        ArrayList<PaymentResult> orderResult = PaymentResult.parseList(prefs.getString(DATA_ORDER_KEY, ""));
        // Inserting at index 0 keeps the newest entry first. With ten stored, the new item makes
        // eleven, and index 10, the oldest, is dropped, which leaves ten.
        orderResult.add(0, item);
        if (orderResult.size() > MAX_ORDERS)
            orderResult.remove(MAX_ORDERS);
        prefs.putString(DATA_ORDER_KEY, App.getInstance().getGson().toJson(orderResult));
    }
}
