package report.util;

/**
 * Marks where transport work is queued and run. Tracing is off in this app, so the marks record
 * nothing and every scope is the shared ScopeGuard.
 */
public final class Tracker {
    public static final Tracker INSTANCE = new Tracker();

    private Tracker() {
    }

    public static void markQueued() {
    }

    public static void markRunning() {
    }

    public static ScopeGuard openScope() {
        return ScopeGuard.INSTANCE;
    }
}
