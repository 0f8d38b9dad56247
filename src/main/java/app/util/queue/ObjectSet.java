package app.util.queue;

/**
 * Adds a membership test on top of flow.Collection.
 */
public interface ObjectSet extends flow.Collection {

    boolean contains(Object obj);
}
