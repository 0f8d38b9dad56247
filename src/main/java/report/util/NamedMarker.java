package report.util;

/**
 * A trace tag: a name and an id.
 */
public final class NamedMarker {
    public final String name;
    public final long id;

    public NamedMarker(String name, long id) {
        this.name = name;
        this.id = id;
    }
}
