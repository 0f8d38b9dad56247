package com.norrevik.fabi.bussiness.pdanet;

import java.io.Serializable;

/**
 * Backoff retry theo khoá: lần thất bại thứ 1 chờ 5s, lần thứ 2 chờ 30s,
 * đến lần thứ 3 thì báo blocked và đặt lại trạng thái.
 */
public final class RetryBackoff {
    public static final int MAX_ATTEMPTS = 3;
    public static final long FIRST_DELAY_MS = 5_000L;
    public static final long MAX_DELAY_MS = 30_000L;

    public static final String CRASH_KEY = "crash";
    public static final String SALE_NULL_KEY = "sale_null";
    public static final String ITEM_NULL_KEY = "item_null";

    private static final String NONE_TEXT = "none";

    private Object lastKey;
    private int attempts;
    private long blockedUntil;

    /**
     * Ghép các thành phần thành một khoá chuỗi để đối chiếu backoff.
     * Thành phần chuỗi rỗng thay bằng "none".
     */
    public static String joinKey(int type, String billCode, String posTranCode) {
        // The bill code may be null or empty and becomes "none". posTranCode is dereferenced, so
        // it must not be null. Example: joinKey(2, "", "T9") gives "none|T9|2".
        String billText = billCode == null || billCode.isEmpty() ? NONE_TEXT : billCode;
        String tranText = posTranCode.isEmpty() ? NONE_TEXT : posTranCode;
        return billText + "|" + tranText + "|" + type;
    }

    /** Đặt lại trạng thái retry. */
    public final synchronized void reset() {
        lastKey = null;
        attempts = 0;
        blockedUntil = 0L;
    }

    /**
     * Ghi nhận một lần thất bại của khoá. Khoá khác lần trước (so sánh tham
     * chiếu) thì đếm lại từ đầu. Từ lần thứ {@link #MAX_ATTEMPTS} trở đi báo
     * blocked và đặt lại trạng thái.
     */
    public final synchronized AttemptResult nextAttempt(Serializable key, long nowMs) {
        // A new key, or a fresh start after a block, restarts the count at zero. Keys are compared
        // by reference, so two equal strings built separately count as different keys.
        if (attempts == 0 || key != lastKey) {
            lastKey = key;
            attempts = 0;
        }
        attempts++;
        int attempt = attempts;
        // Attempts 1 and 2 are retryable, and attempt 3 reports blocked and not retryable.
        boolean blocked = attempts >= MAX_ATTEMPTS;
        boolean canRetry = !blocked;
        long delay;
        // Failure 1 waits 5000 ms, failure 2 waits 30000 ms, and failure 3 waits 0 ms because it
        // ends the cycle.
        if (attempts <= 0 || attempts >= MAX_ATTEMPTS) {
            delay = 0L;
        } else if (attempts == 1) {
            delay = FIRST_DELAY_MS;
        } else {
            delay = MAX_DELAY_MS;
        }
        // A block clears all state, so the next failure of any key starts again at attempt 1.
        if (blocked) {
            lastKey = null;
            attempts = 0;
            blockedUntil = 0L;
        } else {
            // The deadline is clamped at Long.MAX_VALUE so that a large nowMs cannot overflow into
            // a negative deadline.
            blockedUntil = delay <= Long.MAX_VALUE - nowMs
                    ? nowMs + delay : Long.MAX_VALUE;
        }
        return new AttemptResult(attempt, blocked, canRetry, delay);
    }

    /**
     * Thời gian còn phải đợi trước lần retry tiếp theo, 0 nếu không chờ
     * (khoá khác, chưa thử, hoặc đã hết hạn). Trả về tối đa
     * {@link #MAX_DELAY_MS}.
     */
    public final synchronized long remainingWait(Serializable key, long nowMs) {
        // After a block resets the state, attempts is 0, so the wait is 0 for every key.
        if (attempts == 0 || key != lastKey) {
            return 0L;
        }
        long remaining = blockedUntil - nowMs;
        return remaining <= 0L ? 0L : Math.min(remaining, MAX_DELAY_MS);
    }

    /** Kết quả một lần ghi nhận: số lần, có bị block hay không, cờ retryable và thời gian chờ. */
    public static final class AttemptResult {
        public final int attempt;
        public final boolean blocked;
        public final boolean retryable;
        public final long delayMs;

        public AttemptResult(int attempt, boolean blocked, boolean retryable,
                             long delayMs) {
            this.attempt = attempt;
            this.blocked = blocked;
            this.retryable = retryable;
            this.delayMs = delayMs;
        }
    }
}
