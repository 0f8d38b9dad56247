/*
 * Holds two Long.MIN_VALUE markers. The constructor accepts only the EMPTY instance itself,
 * compared by reference, and throws AssertionError for any other marker, including null.
 */
package report.util;

public class SentinelHolder {
    public static final NamedMarker EMPTY = new NamedMarker("", Long.MIN_VALUE);
    public static final LongMarker SENTINEL = new LongMarker(Long.MIN_VALUE);

    public SentinelHolder(NamedMarker marker) {
        if (marker != EMPTY) {
            throw new AssertionError("nope");
        }
    }
}
