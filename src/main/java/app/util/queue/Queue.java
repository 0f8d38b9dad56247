/*
 * BasicQueue under another name, adding no members at all.
 */
package app.util.queue;

public interface Queue extends BasicQueue {
}
