/*
 * A singleton Closeable whose close() only calls getClass() on Tracker.INSTANCE. That call throws
 * NullPointerException if Tracker.INSTANCE is null, and nothing is released.
 */
package report.util;

import java.io.Closeable;

public final class ScopeGuard implements Closeable {
    public static final ScopeGuard INSTANCE = new ScopeGuard();

    private ScopeGuard() {}

    @Override
    public final void close() {
        Tracker.INSTANCE.getClass();
    }
}
