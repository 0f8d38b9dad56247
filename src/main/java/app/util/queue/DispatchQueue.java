package app.util.queue;

import lifecycle.Disposable;

/**
 * An IntQueue that can also be released through Disposable.
 */
public interface DispatchQueue extends IntQueue, Disposable {
}
