package com.norrevik.fabi.bussiness.pdanet;

public final class StageBackoff {
    // Thời gian chờ sau lần thất bại thứ 1.
    public static final long PRECHECK_DELAY_MS = 10_000L;
    // Thời gian chờ sau lần thất bại thứ 2.
    public static final long PROCESS_DELAY_MS = 60_000L;
    // Thời gian chờ từ lần thất bại thứ 3 trở đi.
    public static final long CRM_DELAY_MS = 300_000L;

    public static final int MAX_STAGE_TRIES = 3;
    public static final long STAGE_WINDOW_MS = 3_600_000L;

    public static final String PRECHECK_STAGE = "precheck";
    public static final String PROCESS_STAGE = "process";
    public static final String GONE_STAGE = "gone";
    public static final String CRM_WAIT_STAGE = "crm_wait";

    private static final String NONE_TEXT = "none";

    /** Kết quả một lần ghi nhận thất bại. */
    public static final class StageResult {
        /** Số lần thất bại liên tiếp của khoá. */
        public final int tries;
        /** Thời gian đợi trước lần thử kế tiếp. */
        public final long delayMs;
        /**
         * true khi chưa quá {@link #MAX_STAGE_TRIES} lần hoặc đã qua
         * {@link #STAGE_WINDOW_MS} kể từ lần true gần nhất.
         */
        public final boolean retryable;

        public StageResult(int tries, long delayMs, boolean retryable) {
            this.tries = tries;
            this.delayMs = delayMs;
            this.retryable = retryable;
        }
    }

    private String lastKey;
    private int tries;
    private long blockedUntil;
    private long lastTime;

    /**
     * type may be null, but billCode and posTranCode are dereferenced and must not be null.
     * Example: joinKey(null, "B1", "", 7) gives "none|B1|none|7".
     */
    public static String joinKey(String type, String billCode, String posTranCode,
                                 int posId) {
        String typeText = type == null || type.isEmpty() ? NONE_TEXT : type;
        String billText = billCode.isEmpty() ? NONE_TEXT : billCode;
        String tranText = posTranCode.isEmpty() ? NONE_TEXT : posTranCode;
        return typeText + "|" + billText + "|" + tranText + "|" + posId;
    }

    public void reset() {
        this.lastKey = null;
        this.tries = 0;
        this.blockedUntil = 0L;
        this.lastTime = 0L;
    }

    /**
     * Nếu {@code key} là khoá đang theo dõi thì đặt lại trạng thái.
     */
    public void resetIfKey(String key) {
        if (lastKey != null && lastKey.equals(key != null ? key : "")) {
            reset();
        }
    }

    /**
     * Ghi nhận một lần thất bại của khoá và tính thời gian chờ. Khoá khác lần
     * trước thì đếm lại từ đầu.
     */
    public StageResult nextStage(String key, long now) {
        String k = key != null ? key : "";
        // A null key becomes "", so null and "" are the same key.
        if (!k.equals(lastKey)) {
            lastKey = k;
            tries = 0;
            lastTime = 0L;
        }
        // Đếm lũy tiến bị kẹt: khi đạt Integer.MAX_VALUE thì ngừng tăng tránh tràn.
        if (tries < Integer.MAX_VALUE) {
            tries++;
        }
        // Failure 1 waits 10000 ms, failure 2 waits 60000 ms, and failure 3 and every later
        // failure wait 300000 ms.
        long delay;
        if (tries <= 0) {
            delay = 0L;
        } else if (tries == 1) {
            delay = PRECHECK_DELAY_MS;
        } else if (tries == 2) {
            delay = PROCESS_DELAY_MS;
        } else {
            delay = CRM_DELAY_MS;
        }
        // Kẹp ở Long.MAX_VALUE để phép cộng không tràn số.
        blockedUntil = delay <= Long.MAX_VALUE - now ? now + delay : Long.MAX_VALUE;
        // Failures 1 to 3 are always retryable. After that, a failure is retryable only once an
        // hour has passed since the last retryable one. Because lastTime starts at 0 for a new
        // key, the first check beyond 3 passes for any now of at least one hour.
        boolean canRetry = tries <= MAX_STAGE_TRIES || (now - lastTime) >= STAGE_WINDOW_MS;
        if (canRetry) {
            lastTime = now;
        }
        return new StageResult(tries, delay, canRetry);
    }

    /**
     * Thời gian còn phải đợi trước lần thử kế tiếp, 0 nếu không chờ (khoá
     * khác, chưa thử, hoặc đã hết hạn). Tối đa {@link #CRM_DELAY_MS}.
     */
    public long remainingWait(String key, long now) {
        String k = key != null ? key : "";
        if (lastKey == null || !lastKey.equals(k)) {
            return 0L;
        }
        long remaining = blockedUntil - now;
        // The deadline is clamped at 300000 ms, the longest delay this class hands out.
        return remaining <= 0L ? 0L : Math.min(remaining, CRM_DELAY_MS);
    }
}
