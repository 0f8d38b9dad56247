/*
 * Names and sets up threads for executors, based on the kind code given at construction.
 */
package com.norrevik.fabi.bussiness.item;

import com.norrevik.fabi.util.FabiThread;

import java.util.concurrent.ThreadFactory;

/**
 * Tạo thread có tên cho các bộ lập lịch nền, chọn theo {@code kind}.
 */
public final class ItemThreadFactory implements ThreadFactory {

    public final int kind;

    public ItemThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Kinds 0, 1 and 3 give daemon FabiThreads, and any unlisted kind gives a daemon plain
        // Thread. Kind 2 is the only one not set to daemon here, so it inherits the creating
        // thread's daemon status.
        switch (kind) {
            case 0: {
                Thread t = new FabiThread(r, "item-service-tick");
                t.setDaemon(true);
                return t;
            }
            case 1: {
                Thread t = new FabiThread(r, "o2o-auto-tick");
                t.setDaemon(true);
                return t;
            }
            case 3: {
                Thread t = new FabiThread(r, "lock-reaper-tick");
                t.setDaemon(true);
                return t;
            }
            case 2: {
                return new Thread(r, "shift-sales-load");
            }
            default: {
                Thread t = new Thread(r, "scale-io");
                t.setDaemon(true);
                return t;
            }
        }
    }
}
