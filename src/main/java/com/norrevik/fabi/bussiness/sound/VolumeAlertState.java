package com.norrevik.fabi.bussiness.sound;

/**
 * Quy tắc hiển thị cảnh báo âm lượng (thuần logic, không phụ thuộc Android).
 */
public final class VolumeAlertState {

    /** Số lần cảnh báo tối đa mỗi ngày. */
    public static final int MAX_SHOWS_PER_DAY = 2;

    /** Khoảng cách tối thiểu giữa 2 lần cảnh báo liên tiếp. */
    public static final long COOLDOWN_MS = 3 * 60 * 60 * 1000L;

    /** Mức âm lượng đề xuất khi bật lại (tính theo stream tối đa). */
    static final float VOLUME_RATIO = 0.7f;

    public static final String TRIGGER_DELIVERY = "deli";
    public static final String TRIGGER_O2O = "o2o";
    public static final String TRIGGER_PRE_ORDER = "pre_order";
    public static final String TRIGGER_NO_DRIVER = "no_driver";
    public static final String TRIGGER_KDS = "kds";
    public static final String TRIGGER_OUT_OF_STOCK = "out_of_stock";
    /** Đọc thanh toán bằng giọng. */
    public static final String TRIGGER_PAYMENT_VOICE = "payment_voice";

    private String lastDay;
    private int shownCount;
    private long lastShownAt;

    /**
     * Holds the rule state only; callers load and persist the three fields.
     */
    public VolumeAlertState(String lastDay, int shownCount, long lastShownAt) {
        this.lastDay = lastDay;
        this.shownCount = shownCount;
        this.lastShownAt = lastShownAt;
    }

    /** Có được phép hiển thị cảnh báo ở thời điểm [now] (yyyyMMdd = [day]) hay không. */
    public boolean shouldShow(String day, long now) {
        // The cap applies only on the stored day. A new day, or a null day, skips it. For example,
        // two shows today block a third regardless of the cooldown.
        if (day != null && day.equals(lastDay) && shownCount >= MAX_SHOWS_PER_DAY) {
            return false;
        }
        // A value of 0 or below means no alert has been shown yet.
        if (lastShownAt <= 0) {
            return true;
        }
        long delta = now - lastShownAt;
        // Khoảng cách âm: bỏ qua thời gian chờ
        if (delta < 0) {
            // A clock set backwards therefore cannot hold alerts back.
            return true;
        }
        // For example, an alert shown at 09:00 allows the next one from 12:00, since 3 h is
        // 10,800,000 ms.
        return delta >= COOLDOWN_MS;
    }

    public int getShownCount() {
        return shownCount;
    }

    public String getLastDay() {
        return lastDay;
    }

    public long getLastShownAt() {
        return lastShownAt;
    }

    /** Ghi nhận một lần hiển thị ở ngày [day]. */
    public void recordShown(String day, long now) {
        // A null day resets the count on every show, so the daily cap never applies to it.
        if (day == null || !day.equals(lastDay)) {
            lastDay = day;
            shownCount = 0;
        }
        shownCount++;
        lastShownAt = now;
    }
}
