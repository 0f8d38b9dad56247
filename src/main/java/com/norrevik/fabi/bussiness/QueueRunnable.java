/*
 * Wraps one PrintQueueManager step as a Runnable for TaskManager or the handler: mode 0 reloads
 * the queue through loadQueue, and any other mode calls sendNext.
 */
package com.norrevik.fabi.bussiness;

public final class QueueRunnable implements Runnable {
    public final int mode;
    public final PrintQueueManager manager;

    public QueueRunnable(PrintQueueManager queueManager, int type) {
        this.mode = type;
        this.manager = queueManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        PrintQueueManager queueManager = this.manager;
        switch (i) {
            case 0:
                PrintQueueManager.loadQueue(queueManager);
                return;
            default:
                queueManager.sendNext();
                return;
        }
    }
}
