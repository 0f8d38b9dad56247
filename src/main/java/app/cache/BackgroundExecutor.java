/*
 * Runs submitted tasks one after another on a single background thread, owned by one eagerly
 * created shared instance; shutdown lets queued tasks finish but refuses new ones.
 */
package app.cache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {

    private final ExecutorService executor;
    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private BackgroundExecutor() {
        executor = Executors.newSingleThreadExecutor();
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public final void execute(Runnable task) {
        executor.execute(task);
    }

    public final void shutdown() {
        executor.shutdown();
    }
}
