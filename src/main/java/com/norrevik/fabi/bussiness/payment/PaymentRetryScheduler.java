/*
 * Computes retry delays for a polling job with three states: idle, waiting and exhausted. start
 * moves idle to waiting and returns the first delay. scheduleNextRetry works only while waiting.
 * It counts retries and picks the next delay from the retry count in slow mode, or from the time
 * elapsed since start otherwise. Once a retry would pass the deadline the state becomes exhausted
 * and NO_DELAY is returned until reset sets idle again.
 */
package com.norrevik.fabi.bussiness.payment;

/**
 * Retry delay scheduler.
 */
public final class PaymentRetryScheduler {

   public static final long NO_DELAY = -1L;
   public static final long ONE_MINUTE_MS = 60_000L;
   public static final long TWO_MIN_MS = 120_000L;
   static final long SHORT_DELAY_MS = 10_000L;
   static final long MEDIUM_DELAY_MS = 20_000L;
   static final long SLOW_DELAY_MS = 120_000L;
   static final long FIVE_MIN_MS = 300_000L;
   static final long LONGEST_QR_DELAY_MS = 1_200_000L;
   public static final long HOUR_LIMIT_MS = 3_600_000L;
   static final int FAST_RETRY_LIMIT = 5;
   static final int MEDIUM_RETRY_LIMIT = 9;
   static final int SLOW_RETRY_LIMIT = 13;
   static final long INITIAL_SHORT_DELAY_MS = 10_000L;
   public static final long SHORT_WINDOW_MS = 300_000L;
   public static final long HOUR_WINDOW_MS = 3_600_000L;
   private static final int STATE_IDLE = 0;
   private static final int STATE_WAITING = 1;
   private static final int STATE_EXHAUSTED = 2;
   public static final int MAX_ATTEMPTS = 3;
   public static final long LONG_WINDOW_MS = 3_600_000L;
   public static final long ONE_HOUR_MS = 3_600_000L;
   public static final int JOB_ID = 1005;

   private int state = 0;
   private long startTime;
   private long nextTime;
   private int retryCount;

   public static boolean usesQrPolling(String method, boolean enabled) {
      return enabled
              && ("MOMO_QR_AIO".equals(method) || "MOMO_EDC".equals(method));
   }

   public static boolean isOverdue(long now, long enabledAt) {
      // A non-positive enabledAt is never overdue; otherwise the result is overdue only when now
      // is more than two minutes after enabledAt.
      return enabledAt > 0L && now > enabledAt + TWO_MIN_MS;
   }

   /**
    * The window from paidAt lasts at least SHORT_WINDOW_MS and at most HOUR_LIMIT_MS. Example:
    * paidAt=1_000_000 and expireAt=1_100_000 give a gap of 100_000, which is raised to 300_000, so
    * the result is 1_300_000. A non-positive input returns expireAt unchanged.
    */
   public static long nextWindowEnd(long paidAt, long expireAt) {
      if (expireAt <= 0L || paidAt <= 0L) {
         return expireAt;
      }
      long left = Math.max(SHORT_WINDOW_MS, expireAt - paidAt);
      return paidAt + Math.min(HOUR_LIMIT_MS, left);
   }

   public final long start(long now, boolean slowMode) {
      if (state == STATE_IDLE) {
         state = STATE_WAITING;
         startTime = now;
         retryCount = 0;
         long initial = slowMode ? 20_000L : INITIAL_SHORT_DELAY_MS;
         nextTime = now + initial;
         return initial;
      }
      if (state == STATE_EXHAUSTED) {
         return NO_DELAY;
      }
      // A repeated start while waiting does not restart the clock; it returns the time left before
      // the pending retry, or 0 if that retry is already due.
      long remaining = Math.max(0L, nextTime - now);
      nextTime = now + remaining;
      return remaining;
   }

   public final long scheduleNextRetry(long now, boolean slowMode) {
      long delay;
      if (state != STATE_WAITING) {
         return NO_DELAY;
      }
      retryCount++;
      long elapsed = now - startTime;
      // Slow mode steps by retry count: retries 1-4 wait 20 s, 5-8 wait 2 min, 9-12 wait 5 min and
      // later ones 20 min. Fast mode steps by elapsed time: 10 s under 1 min, 20 s under 3 min, 30
      // s under 5 min, 60 s under 10 min, 5 min under 30 min, then 10 min.
      if (slowMode) {
         if (retryCount < FAST_RETRY_LIMIT) {
            delay = MEDIUM_DELAY_MS;
         } else if (retryCount < MEDIUM_RETRY_LIMIT) {
            delay = SLOW_DELAY_MS;
         } else if (retryCount < SLOW_RETRY_LIMIT) {
            delay = FIVE_MIN_MS;
         } else {
            delay = LONGEST_QR_DELAY_MS;
         }
      } else if (elapsed < ONE_MINUTE_MS) {
         delay = SHORT_DELAY_MS;
      } else if (elapsed < 180_000L) {
         delay = MEDIUM_DELAY_MS;
      } else if (elapsed < FIVE_MIN_MS) {
         delay = 30_000L;
      } else if (elapsed < 600_000L) {
         delay = 60_000L;
      } else if (elapsed < 1_800_000L) {
         delay = FIVE_MIN_MS;
      } else {
         delay = 600_000L;
      }
      long deadline = slowMode ? HOUR_WINDOW_MS : 3_610_000L;
      // Example in fast mode: an elapsed 3_300_000 plus a 600_000 delay is 3_900_000, which passes
      // 3_610_000, so the scheduler becomes exhausted. retryCount has already been increased at
      // this point.
      if (elapsed + delay > deadline) {
         state = STATE_EXHAUSTED;
         return NO_DELAY;
      }
      nextTime = now + delay;
      return delay;
   }

   public final void reset() {
      // Only the state is reset; start sets the other fields again when it next runs from idle.
      state = STATE_IDLE;
   }
}
