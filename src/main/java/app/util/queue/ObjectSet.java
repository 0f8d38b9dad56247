package app.util.queue;

/**
 * Adds a membership test on top of FlowableSubscriber.
 */
public interface ObjectSet extends io.reactivex.rxjava3.core.FlowableSubscriber {

    boolean contains(Object obj);
}
