/*
 * Minimal untyped queue contract: offer, poll, an emptiness check and clearing.
 */
package app.util.queue;

public interface BasicQueue {

    Object poll();

    boolean offer(Object obj);

    boolean isEmpty();

    void clear();
}
