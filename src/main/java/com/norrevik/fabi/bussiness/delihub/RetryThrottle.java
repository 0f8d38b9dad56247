package com.norrevik.fabi.bussiness.delihub;

import java.util.ArrayDeque;

/**
 * Throttle for background Online retries.
 *
 * A trigger puts the throttle into an in-flight state for the current generation.
 * On failure of a non-manual trigger, the next retry is scheduled after a delay
 * from RETRY_DELAYS_MS; after MAX_ATTEMPTS failures no further retry is planned
 * until a new request arrives. Triggers are also capped per rolling window.
 */
public final class RetryThrottle {

    /**
     * This class holds only this constant, value 0.
     */
    static final long NONE_PLACEHOLDER_UNUSED = 0L;
}
