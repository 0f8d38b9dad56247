package com.norrevik.fabi.util;

/**
 * Shared parsing helpers.
 */
public final class IntParser {
    private IntParser() {}

    /**
     * Parse a positive int from a string, returning -1 on failure or for non-positive values.
     */
    public static int parsePositiveInt(String ver) {
        if (ver == null) return -1;
        try {
            // Surrounding whitespace is allowed. "0", negatives, overflow and non-digits all give
            // -1.
            int v = Integer.parseInt(ver.trim());
            return v > 0 ? v : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
