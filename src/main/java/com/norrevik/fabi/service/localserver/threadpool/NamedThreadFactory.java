/*
 * Makes non-daemon, normal-priority threads named "pool-N- fabi thread-M". N is a class-wide count
 * of factories created, and M counts the threads made by this factory; both start at 1.
 */
package com.norrevik.fabi.service.localserver.threadpool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
    private final ThreadGroup group;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;

    @Override
    public final Thread newThread(Runnable r) {
        Runnable runnable = r;
        // A stack size of 0 lets the platform choose the default size.
        Thread thread = new Thread(group, runnable, namePrefix + threadNumber.getAndIncrement(), (long) 0);
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        if (thread.getPriority() != Thread.NORM_PRIORITY) {
            thread.setPriority(Thread.NORM_PRIORITY);
        }
        return thread;
    }

    public NamedThreadFactory() {
        SecurityManager securityManager = System.getSecurityManager();
        // Threads join the security manager's group when one is installed, else the group of the
        // thread that builds the factory.
        this.group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
        this.namePrefix = "pool-" + POOL_NUMBER.getAndIncrement() + "- fabi thread-";
    }
}
