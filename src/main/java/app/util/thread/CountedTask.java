/*
 * Wraps a task posted to EventThread so that, however the task ends, the shared pending count
 * drops and the executor is torn down once idle.
 */
package app.util.thread;

import java.util.logging.Level;

public final class CountedTask implements Runnable {

    public final Runnable task;

    public CountedTask(Runnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            this.task.run();
        } catch (Throwable th) {
            EventThread.logger.log(Level.SEVERE, "Task threw exception", th);
            // Logged at SEVERE and then rethrown, so the failure still reaches the executor
            // thread.
            throw th;
        } finally {
            synchronized (EventThread.class) {
                EventThread.pendingTasks--;
                if (EventThread.pendingTasks == 0) {
                    EventThread.executor.shutdown();
                    EventThread.executor = null;
                    EventThread.current = null;
                }
            }
        }
    }
}
