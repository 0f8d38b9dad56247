package report.util;

/**
 * A trace link, known by its id alone.
 */
public final class LongMarker {
    public final long id;

    public LongMarker(long id) {
        this.id = id;
    }
}
