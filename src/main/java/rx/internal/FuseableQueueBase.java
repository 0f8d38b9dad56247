package rx.internal;

import app.util.queue.DispatchQueue;

/**
 * Base class for a queue view that does not accept offered values.
 */
public abstract class FuseableQueueBase implements DispatchQueue {

    /**
     * Queue views here can only be read, so offering always throws.
     */
    @Override
    public final boolean offer(Object e) {
        throw new UnsupportedOperationException("Should not be called");
    }

}
