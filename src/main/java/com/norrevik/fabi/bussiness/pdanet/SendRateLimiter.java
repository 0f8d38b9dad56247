package com.norrevik.fabi.bussiness.pdanet;

/**
 * Giới hạn khoảng cách giữa hai lần gửi.
 */
public final class SendRateLimiter {
    public static final String SEND_RATE_KEY = "fabi_pos_pda_net_send_per_sec";

    public static final int MAX_PER_SEC = 5;

    public static final int MIN_PER_SEC = 1;

    public static final int BURST_LIMIT = 10;

    public static final int WINDOW_SECONDS = 5 * 60;

    private long lastSentAt;

    /** Đặt lại mốc lần gửi. */
    public synchronized void reset() {
        this.lastSentAt = 0L;
    }

    /** Đặt mốc lần gửi cuối. */
    public synchronized void setLastSent(long now) {
        this.lastSentAt = now;
    }

    /**
     * Thời gian cần đợi (ms) trước lần gửi tiếp theo, 0 nếu không chờ
     * (chưa gửi lần nào, khoảng không dương, hoặc đã hết khoảng).
     */
    public synchronized long remainingWindow(long now, long windowMs) {
        // A lastSentAt of 0 means nothing has been sent yet, so a send recorded at time 0 is
        // treated as never sent.
        if (lastSentAt == 0L || windowMs <= 0L) {
            return 0L;
        }
        long elapsed = now - lastSentAt;
        // If the clock goes backwards, elapsed is negative and the call returns 0 instead of a
        // wait longer than the window.
        if (elapsed < 0L || elapsed >= windowMs) {
            return 0L;
        }
        return windowMs - elapsed;
    }
}
