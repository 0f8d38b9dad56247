/*
 * Creates threads through the JVM default factory, then gives each one a name of the form
 * prefix-dash-number and applies the configured daemon flag.
 */
package concurrent.threads;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    public final String threadPrefix;
    public final boolean daemon;
    /**
     * Starts at 1 and is atomic, so concurrent newThread calls never share a number; with prefix
     * "io" the first two threads are io-1 and io-2.
     */
    public final AtomicInteger threadCounter = new AtomicInteger(1);

    /**
     * Threads built through this constructor are non-daemon.
     */
    public NamedThreadFactory(String namePrefix) {
        this.threadPrefix = namePrefix;
        this.daemon = false;
    }

    public NamedThreadFactory(String namePrefix, boolean daemon) {
        this.threadPrefix = namePrefix;
        this.daemon = daemon;
    }

    @Override
    public final Thread newThread( Runnable r ) {
        final Thread thread = this.defaultFactory.newThread( r );
        // Replaces whatever daemon status the default factory gave the thread.
        thread.setDaemon( this.daemon );
        thread.setName( this.threadPrefix + "-" + this.threadCounter.getAndIncrement() );

        return thread;
    }
}
