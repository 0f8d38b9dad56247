package com.norrevik.fabi.bussiness.payment.edc;

/**
 * Resolves how long the next attempt should wait, based on how many attempts
 * have failed already.
 */
public final class PdaEdcTimeouts {

    /** Returned when the stepped timeouts are used up. */
    public static final long NO_TIMEOUT = -1L;

    /** Attempt 0 is the first try and never waits; 1 and 2 are the retries. */
    private static final long[] TIMEOUTS_MS = {0L, 5_000L, 10_000L};

    /** Used when {@code retryUntilConfirmed} is false. */
    private static final long DEFAULT_TIMEOUT_MS = 15_000L;

    private PdaEdcTimeouts() {}

    /**
     * @param failedAttempts how many attempts have already failed
     * @param retryUntilConfirmed true → use the stepped timeouts instead of the fixed one
     */
    public static long timeoutFor(int failedAttempts, boolean retryUntilConfirmed) {
        // Zero or a negative count returns 0 whatever the flag is.
        if (failedAttempts <= 0) return 0L;
        if (!retryUntilConfirmed) return DEFAULT_TIMEOUT_MS;
        // Both bounds are 3, so 1 gives 5000, 2 gives 10000, and 3 or more gives NO_TIMEOUT.
        // Growing the array alone keeps the cap at 3.
        return failedAttempts < TIMEOUTS_MS.length && failedAttempts < 3
                ? TIMEOUTS_MS[failedAttempts]
                : NO_TIMEOUT;
    }
}
