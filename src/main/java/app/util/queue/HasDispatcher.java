package app.util.queue;

/**
 * Implementers expose their flow.Dispatcher through this single accessor.
 */
public interface HasDispatcher {

    flow.Dispatcher getDispatcher();
}
