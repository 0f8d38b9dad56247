/*
 * Checks that the half-open range from start to end fits inside a sequence of the given length;
 * empty ranges pass.
 */
package com.norrevik.fabi.util;

public final class IndexBounds {

    // Hide implicit public constructor
    private IndexBounds() {
    }

    public static boolean isInRange(final int length, final int startIncluded, final int endExcluded) {
        return 0 <= startIncluded && startIncluded <= endExcluded && endExcluded <= length;
    }
}
