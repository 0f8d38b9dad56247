/*
 * Raw Callable under its own name; it declares nothing further.
 */
package app.util.queue;

import java.util.concurrent.Callable;

public interface CallableTask extends Callable {
}
