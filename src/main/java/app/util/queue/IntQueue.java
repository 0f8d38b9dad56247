/*
 * BasicQueue plus an int-to-int lookup keyed by id.
 */
package app.util.queue;

public interface IntQueue extends BasicQueue {

    int lookup(int id);
}
