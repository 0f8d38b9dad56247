package com.norrevik.fabi.bussiness.payment;

/**
 * Static helpers for HTTP response status checks.
 */
public final class HttpStatusChecks {

    private HttpStatusChecks() {
    }

    /**
     * Returns {@code false} for 4xx codes and {@code true} for every other code.
     */
    public static boolean isNotClientError(int code) {
        // Boundaries: 399 and 500 return true, 400 and 499 return false.
        return code < 400 || code >= 500;
    }
}
