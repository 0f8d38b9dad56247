/*
 * Serializable QR payment session with a payment id, QR data, price, payout account, transaction
 * and trace ids, and timestamps in milliseconds; lists of sessions are restored from JSON through
 * parseSessions. The constructor stamps the creation time, and most validity checks measure from
 * createdAt plus getTimeoutMinutes(). Other checks use paidAt to pace re-checks after payment or
 * to detect a six-hour age, and changeCheckTime to pace checks for a payment change.
 */
package com.norrevik.fabi.model.paymentmethold;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.PrefsHelper;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class PaymentTransaction2 implements Serializable {

    /**
     * Returns an empty list for empty input or on a parse error; Gson can still return null for
     * input such as the literal null.
     */
    public static ArrayList parseSessions(String json) {
        ArrayList list = new ArrayList();
        try {
            if (TextUtils.isEmpty(json))
                return list;
            // TypeToken keeps the element type, so entries become PaymentTransaction2 objects
            // rather than generic maps.
            Type type = new TypeToken<ArrayList<PaymentTransaction2>>() {}.getType();
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        }
    }

    public static final String SALE_SESSION_SRC = "SALE_SESSION";

    public static final long ONE_HOUR_MS = 3600000;
    @Deprecated
    public static final long DEPRECATED_TIMEOUT_MS = 600000;
    public static final long SIX_HOURS_MS = 21600000;

    private static final long SHORT_DELAY_MS = 300000;
    private static final long THIRTY_MIN_DELAY_MS = 1800000;
    private static final long FIFTEEN_MIN_MS = 900000;
    private static final long THIRTY_MIN_MS = 1800000;
    private static final long TWO_HOURS_MS = 7200000;
    private static final long ZERO_MS = 0;
    private static final long FIVE_MIN_MS = 300000;

    @SerializedName("payment_id")
    private String paymentId;

    @SerializedName("data")
    private String data;

    @SerializedName("price")
    private double price;

    @SerializedName("extra_data")
    private PayoutAccount extraData;

    @SerializedName("tranid")
    private String tranId;

    @SerializedName("trace_id")
    private String traceId;

    @SerializedName("created_at")
    private long createdAt;

    @SerializedName("queued_at")
    private long queuedAt;

    @SerializedName("expire_at")
    private long expireAt;

    @SerializedName("paid_at")
    private long paidAt;

    @SerializedName("src")
    private String src;

    @SerializedName("time_check_change_payment")
    private long changeCheckTime;

    /**
     * Gson also runs this constructor, then overwrites createdAt when the JSON has a created_at
     * value.
     */
    public PaymentTransaction2() {
        this.createdAt = System.currentTimeMillis();
    }

    /**
     * True only for a session with QR data, exactly the same price (double equality) and a
     * creation time still within the timeout; e.g. created 10 minutes ago with a 15-minute timeout
     * it still matches.
     */
    public final boolean matchesPrice(double price) {
        return !TextUtils.isEmpty(data) &&
                price == this.price &&
                createdAt + getTimeoutMinutes() * 60000L > System.currentTimeMillis();
    }

    public final void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public final void setData(String data) {
        this.data = data;
    }

    public final void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public final void setExtraData(PayoutAccount extraData) {
        this.extraData = extraData;
    }

    public final void setPaidAt(long paidAt) {
        this.paidAt = paidAt;
    }

    public final void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public final void setPrice(double price) {
        this.price = price;
    }

    public final void setQueuedAt(long queuedAt) {
        this.queuedAt = queuedAt;
    }

    public final void markSaleSession() {
        this.src = SALE_SESSION_SRC;
    }

    public final void setChangeCheckTime(long changeCheckTime) {
        this.changeCheckTime = changeCheckTime;
    }

    public final void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public final void setTranId(String tranId) {
        this.tranId = tranId;
    }

    // The longer past the change-check time, the longer the expiry window
    public final boolean isTimedOut(Long elapsedMs) {
        // The grace period depends on how far elapsedMs is past changeCheckTime: over 20 minutes
        // 400 s, over 15 minutes 300 s, over 10 minutes 120 s, over 5 minutes 60 s. At 5 minutes
        // or less, or with null, it reports timed out. E.g. changeCheckTime 0 and elapsedMs 700000
        // use 120 s and turn true once the current time passes 820000.
        if (elapsedMs != null) {
            if (elapsedMs > changeCheckTime + 1200000L) {
                return isExpired(400, elapsedMs);
            }
            if (elapsedMs > changeCheckTime + FIFTEEN_MIN_MS) {
                return isExpired(300, elapsedMs);
            }
            if (elapsedMs > changeCheckTime + 600000L) {
                return isExpired(120, elapsedMs);
            }
            if (elapsedMs > changeCheckTime + FIVE_MIN_MS) {
                return isExpired(60, elapsedMs);
            }
        }
        return true;
    }

    /**
     * Appends the character 1 to traceId; a null traceId becomes the text null1.
     */
    public final void appendTraceSuffix() {
        traceId = traceId + "1";
    }

    public final long getCreatedAt() {
        return createdAt;
    }

    public final String getData() {
        return data;
    }

    public final long getExpireAt() {
        return expireAt;
    }

    public final PayoutAccount getExtraData() {
        return extraData;
    }

    public final long getPaidAt() {
        return paidAt;
    }

    public final String getPaymentId() {
        return paymentId;
    }

    public final double getPrice() {
        return price;
    }

    public final long getQueuedAt() {
        return queuedAt;
    }

    public final long getChangeCheckTime() {
        return changeCheckTime;
    }

    /**
     * Same deadline that matchesPrice and isTimedOutNow compare against, without the extra second
     * isExpiredNow adds.
     */
    public final long getExpiryTime() {
        return createdAt + getTimeoutMinutes() * 60000L;
    }

    /**
     * AIO MoMo sessions take their timeout from the TIME_AIO_MOMO setting; every other payment id
     * uses 15 minutes.
     */
    public final int getTimeoutMinutes() {
        PrefsHelper settings = App.getInstance().getPrefs();
        if ("MOMO_QR_AIO".equals(paymentId)) {
            return settings.getInt(15, "TIME_AIO_MOMO");
        } else {
            return 15;
        }
    }

    /**
     * Prefers traceId and falls back to tranId when the trace id is null or empty.
     */
    public final String getTraceOrTranId() {
        return TextUtils.isEmpty(traceId) ? tranId : traceId;
    }

    public final String getTranId() {
        return tranId;
    }

    /**
     * True only for data longer than 20 characters.
     */
    public final boolean isDataLong() {
        return !TextUtils.isEmpty(data) && data.length() > 20;
    }

    /**
     * Treats elapsedMs as a point in time: true once it plus timeoutSeconds is before now. E.g.
     * (60, now-61000) is true and (60, now-59000) is false.
     */
    public static boolean isExpired(int timeoutSeconds, long elapsedMs) {
        return elapsedMs + timeoutSeconds * 1000 < System.currentTimeMillis();
    }

    /**
     * A positive expireAt wins; otherwise the deadline is createdAt plus the timeout plus one
     * second, one second later than isTimedOutNow's deadline.
     */
    public final boolean isExpiredNow() {
        long expiryTime = (expireAt > ZERO_MS) ? expireAt :
                createdAt + getTimeoutMinutes() * 60000L + 1000;
        return System.currentTimeMillis() > expiryTime;
    }

    /**
     * True once more than 180000 ms (three minutes) have passed since createdAt.
     */
    public final boolean isStale() {
        return System.currentTimeMillis() - createdAt > 180000;
    }

    public final boolean isPaid() {
        return paidAt > 0;
    }

    /**
     * Requires a payment time; e.g. paidAt 1000 and timestamp 1000 + SIX_HOURS_MS is exactly six
     * hours and counts.
     */
    public final boolean isSessionExpiredSince(long timestamp) {
        return paidAt > 0 && timestamp - paidAt >= SIX_HOURS_MS;
    }

    /**
     * Unlike isExpiredNow, ignores expireAt and is false for sessions without QR data.
     */
    public final boolean isTimedOutNow() {
        return !TextUtils.isEmpty(data) &&
                createdAt + getTimeoutMinutes() * 60000L < System.currentTimeMillis();
    }

    public final boolean isSaleSession() {
        return SALE_SESSION_SRC.equals(src);
    }

    /**
     * The timeout is capped at 60 minutes and measured from changeCheckTime rather than createdAt;
     * e.g. a 90-minute AIO setting becomes due 60 minutes after changeCheckTime.
     */
    public final boolean isChangeDue() {
        int timeout = getTimeoutMinutes();
        if (timeout > 60) timeout = 60;
        return changeCheckTime + timeout * 60000L < System.currentTimeMillis();
    }

    /**
     * False before payment or when currentTime is earlier than paidAt. Otherwise the time since
     * the last check, counted from timestamp when positive or else from paidAt, must reach a delay
     * of zero in the first 5 minutes, 5 minutes up to 30, 15 minutes up to two hours, then 30
     * minutes. E.g. paid 40 minutes ago and last checked 10 minutes ago gives false.
     */
    public final boolean shouldRecheck(Long timestamp, long currentTime) {
        if (paidAt <= 0) return false;

        long timeSincePaid = currentTime - paidAt;
        if (timeSincePaid < 0) return false;

        long timeSinceCheck = currentTime - ((timestamp != null && timestamp > 0) ? timestamp : paidAt);

        // Recheck interval grows with the time since payment
        long delay;
        if (timeSincePaid >= FIVE_MIN_MS) {
            if (timeSincePaid < THIRTY_MIN_MS) {
                delay = SHORT_DELAY_MS;
            } else if (timeSincePaid < TWO_HOURS_MS) {
                delay = 900000;
            } else {
                delay = THIRTY_MIN_DELAY_MS;
            }
        } else {
            delay = ZERO_MS;
        }

        return timeSinceCheck >= delay;
    }
}
