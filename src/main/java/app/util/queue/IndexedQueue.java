package app.util.queue;

import reactive.Countable;

/**
 * An IntQueue that also reports a count through Countable.
 */
public interface IndexedQueue extends IntQueue, Countable {
}
