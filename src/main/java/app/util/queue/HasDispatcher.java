package app.util.queue;

/**
 * Implementers expose their upstream Publisher through this single accessor.
 */
public interface HasDispatcher {

    org.reactivestreams.Publisher getDispatcher();
}
