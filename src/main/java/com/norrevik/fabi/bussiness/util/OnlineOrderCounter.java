package com.norrevik.fabi.bussiness.util;

/**
 * One parsed timing line of a PERF run: the mark (with "@main" for main-thread timings), its
 * milliseconds and the raw line.
 */
public final class OnlineOrderCounter {
    public final String key;
    public final long latency;
    public final String line;

    public OnlineOrderCounter(String key, long latency, String line) {
        this.key = key;
        this.latency = latency;
        this.line = line;
    }
}
