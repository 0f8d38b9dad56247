/*
 * Runs tasks on one lazily created background thread: post counts each task and CountedTask
 * uncounts it, shutting the executor down at zero so the next post builds a new executor and
 * thread.
 */
package app.util.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Logger;

public class EventThread extends Thread {

    public static final Logger logger = Logger.getLogger(EventThread.class.getName());

    public static EventThread current;

    public static ExecutorService executor;
    public static int pendingTasks = 0;
    public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        @Override
        public final Thread newThread(final Runnable r) {
            // Recorded so runOnEventThread can tell whether the caller is already on this thread.
            current = new EventThread(r);
            current.setName("EventThread");
            current.setDaemon(Thread.currentThread().isDaemon());
            return current;
        }
    };

    private EventThread(Runnable task) {
        super(task);
    }

    public static void runOnEventThread(Runnable task) {
        if (Thread.currentThread() == current) {
            task.run();
        } else {
            post(task);
        }
    }

    public static void post(Runnable task) {
        Executor safeRef;
        synchronized (EventThread.class) {
            pendingTasks++;
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor(THREAD_FACTORY);
            }
            // The count raised under the lock keeps this executor from being shut down before the
            // wrapped task finishes, so execute can run outside the lock.
            safeRef = executor;
        }
        safeRef.execute(new CountedTask(task));
    }
}
