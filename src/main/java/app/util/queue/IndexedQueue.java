package app.util.queue;

import org.reactivestreams.Subscription;

/**
 * An IntQueue that is also a Subscription.
 */
public interface IndexedQueue extends IntQueue, Subscription {
}
