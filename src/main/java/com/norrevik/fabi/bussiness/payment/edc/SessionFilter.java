package com.norrevik.fabi.bussiness.payment.edc;

/**
 * Pure policy cho session thanh toán: gate màn kết quả và bảng timer theo trạng thái.
 */
public final class SessionFilter {

    /**
     * Holds only static members; no instances are made.
     */
    private SessionFilter() {
    }

    /**
     * Phần còn lại của cửa sổ {@code window} tính từ {@code since}; 0 nếu chưa bắt đầu, đã qua hoặc đồng hồ lùi.
     */
    public static long windowLeft(long since, long window, long now) {
        // A since of 0 or less means the window never started. Example: since=1000, window=5000,
        // now=3500 gives 3500 left; now=6000 gives 0.
        if (since <= 0) return 0;
        long elapsed = now - since;
        // A clock that moved back gives negative elapsed. Returning 0 makes the caller's timer due
        // at once.
        if (elapsed < 0 || elapsed >= window) return 0;
        return window - elapsed;
    }

    // =================================================================
    // Gate màn kết quả
    // =================================================================

    /**
     * Payment session đã finished nhưng vẫn chưa dừng theo dõi.
     */
    public static boolean isFinishedUnwatched(PdaEdcSession session) {
        // session must be non-null here, unlike in isOpenSession.
        return session.getSessionState().isFinished() && !session.isWatchEnded();
    }

    // =================================================================
    // Session còn mở
    // =================================================================

    /**
     * Session lúc này còn cần theo dõi không.
     */
    public static boolean isOpenSession(PdaEdcSession session) {
        if (session == null) return false;
        PaymentState state = session.getSessionState();
        // Active states stay open even after watching ended. Finished and PAID_UNBILLED stay open
        // only until it ends.
        if (state.isActive()) return true;
        if (session.isWatchEnded()) return false;  // đã dừng theo dõi
        return state.isFinished()
                || state == PaymentState.PAID_UNBILLED;
    }

    // =================================================================
    // TimerTable — bảng timer xác định
    // =================================================================

    /**
     * Loại timer đang trực.
     */
    public enum TimerKind {
        NONE,           // không timer
        FAST_POLL,      // poll lại trong cửa sổ poll
        EXPIRE,         // hết hạn
        LATE_POLL,      // poll muộn sau EXPIRED/CANCELLED/CLOSED_BY_OTHER
        STOP_WATCH,     // kết thúc theo dõi
        RESUME_CLOSE,   // thử đóng lại trong CLOSING
        CLOSE_TIMEOUT,  // hết thời gian đóng
        RETRY_CLOSE     // thử đóng lại trong PAID_UNBILLED
    }

    /**
     * Deadline timer đang trực lúc này.
     *
     * <ul>
     *   <li>{@link TimerKind#NONE} -> không có gì được lên lịch; {@code durationMs} = {@link #NO_DEADLINE}.</li>
     *   <li>kind khác -> {@code durationMs} = còn bao lâu tới khi timer chạy; 0 nghĩa là chạy ngay.</li>
     * </ul>
     */
    public static final class TimerWindow {
        // durationMs sentinel khi không có deadline (khác 0, nghĩa là "tới hạn ngay").
        public static final long NO_DEADLINE = -1L;
        public final TimerKind kind;
        public final long durationMs;

        public TimerWindow(TimerKind kind, long durationMs) {
            this.kind = kind;
            this.durationMs = durationMs;
        }

        public static TimerWindow of(TimerKind kind, long durationMs) {
            // Negative durations are clamped to 0, so only IDLE carries NO_DEADLINE. The public
            // constructor does no clamping.
            return new TimerWindow(kind, durationMs < 0 ? 0 : durationMs);
        }

        /** Timer tới hạn ngay. */
        public static TimerWindow of(TimerKind kind) {
            return new TimerWindow(kind, 0L);
        }

        /**
         * The only window with kind NONE.
         */
        static final TimerWindow IDLE = new TimerWindow(TimerKind.NONE, NO_DEADLINE);

        @Override
        public String toString() {
            return kind + "@" + durationMs;
        }
    }

    /**
     * Tính timer-deadline cho session theo trạng thái hiện tại.
     *
     * <p><b>Poll ưu tiên không bao giờ lỡ cửa sổ.</b></p>
     */
    public static TimerWindow timerFor(PdaEdcSession session, long now) {
        if (session == null) return TimerWindow.IDLE;
        PaymentState state = session.getSessionState();
        switch (state) {
            case REQUESTING: {
                long expireAt = session.getExpireAt();
                if (now >= expireAt) {
                    // đã hết hạn
                    return TimerWindow.of(TimerKind.EXPIRE);
                }
                // đồng hồ lùi quá 1 phút so với lúc tạo -> hết hạn ngay
                if (now < session.getCreatedAt() - 60000L) {
                    return TimerWindow.of(TimerKind.EXPIRE);
                }
                // chờ tới hạn
                return TimerWindow.of(TimerKind.EXPIRE, expireAt - now);
            }
            case WAITING: {
                long expireAt = session.getExpireAt();
                // WAITING expires after 38 polls, even before expireAt.
                if (now >= expireAt || session.getPollCount() >= 38) {
                    // hết hạn hoặc hết lượt poll
                    return TimerWindow.of(TimerKind.EXPIRE);
                }
                long untilExpire = expireAt - now;
                // A poll due now wins over expiry. Example: lastPollAt=10000, now=12000,
                // expireAt=20000 gives FAST_POLL@3000. A never-polled session gets FAST_POLL@0,
                // and a tie goes to EXPIRE.
                long priorityLeft = windowLeft(session.getLastPollAt(), 5000L, now);
                return priorityLeft < untilExpire
                        ? TimerWindow.of(TimerKind.FAST_POLL, priorityLeft)
                        : TimerWindow.of(TimerKind.EXPIRE, untilExpire);
            }
            case CLOSING: {
                // The 30 s budget runs from entering CLOSING and is also cut off after 32 close
                // tries.
                long elapsed = now - session.getStateChangedAt();
                if (elapsed >= 30000L
                        || session.getCloseTryCount() >= 32) {
                    return TimerWindow.of(TimerKind.CLOSE_TIMEOUT);
                }
                // A negative elapsed from a clock moving back is treated as 0, so the budget never
                // exceeds 30000.
                long untilBudget = 30000L - Math.max(elapsed, 0);
                // Close retries are spaced 1 s apart. A session never tried, or tried over 1 s
                // ago, gets RESUME_CLOSE@0.
                long closeLeft = windowLeft(session.getLastCloseTryAt(), 1000, now);
                return closeLeft < untilBudget
                        ? TimerWindow.of(TimerKind.RESUME_CLOSE, closeLeft)
                        : TimerWindow.of(TimerKind.CLOSE_TIMEOUT, untilBudget);
            }
            case EXPIRED:
            case CANCELLED:
            case CLOSED_BY_OTHER: {
                if (session.isWatchEnded()) return TimerWindow.IDLE;            // đã dừng theo dõi
                // Terminal states stop being watched after 32 polls, whatever time is left.
                if (session.getPollCount() >= 32) {
                    return TimerWindow.of(TimerKind.STOP_WATCH);                 // hết lượt poll
                }
                long lateUntil = session.getLateWatchUntil();
                if (now >= lateUntil) {
                    // đã poll tới sau mốc hạn -> dừng theo dõi; chưa thì poll thêm một lần
                    boolean polledToExpiry = session.getLastPollAt() > 0 && session.getLastPollAt() >= lateUntil;
                    return TimerWindow.of(polledToExpiry ? TimerKind.STOP_WATCH : TimerKind.LATE_POLL);
                }
                // poll muộn tiếp theo, không vượt quá mốc hạn
                long untilStop = lateUntil - now;
                long lateLeft = windowLeft(session.getLastPollAt(), 30000L, now);
                // Late polls are 30 s apart but never scheduled past lateUntil. Example:
                // lateLeft=30000 and untilStop=12000 give LATE_POLL@12000.
                return TimerWindow.of(TimerKind.LATE_POLL, Math.min(lateLeft, untilStop));
            }
            case PAID_UNBILLED: {
                if (session.isWatchEnded()) return TimerWindow.IDLE;            // đã dừng theo dõi
                // Falls back to the state change time when paidUnbilledAt was never set (0 or
                // less).
                long since = session.getPaidUnbilledAt() > 0
                        ? session.getPaidUnbilledAt() : session.getStateChangedAt();
                long elapsed = now - since;
                // 21600000 ms is 6 hours. The watch also stops after 722 close tries.
                if (elapsed >= 21600000L
                        || session.getCloseTryCount() >= 722) {
                    return TimerWindow.of(TimerKind.STOP_WATCH);
                }
                long untilBudget = 21600000L - Math.max(elapsed, 0);
                if ("AMOUNT_MISMATCH".equals(session.getReason())) {
                    // lệch số tiền: không thử đóng lại, chỉ chờ hết hạn; đồng hồ lùi quá 1 phút -> dừng ngay
                    return elapsed < -60000L
                            ? TimerWindow.of(TimerKind.STOP_WATCH)
                            : TimerWindow.of(TimerKind.STOP_WATCH, untilBudget);
                }
                // Close retries are spaced 30 s apart. When the next try would land at or past the
                // 6-hour budget, STOP_WATCH is scheduled instead.
                long closeLeft = windowLeft(session.getLastCloseTryAt(), 30000L, now);
                return closeLeft < untilBudget
                        ? TimerWindow.of(TimerKind.RETRY_CLOSE, closeLeft)
                        : TimerWindow.of(TimerKind.STOP_WATCH, untilBudget);
            }
            // Any state not listed above gets no timer.
            default:
                // không timer
                return TimerWindow.IDLE;
        }
    }
}
