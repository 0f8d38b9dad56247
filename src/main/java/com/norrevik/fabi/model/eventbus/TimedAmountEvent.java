/*
 * Holds an amount stamped at construction with the current wall-clock time in milliseconds. Both
 * fields are final, and the timestamp has no getter here.
 */
package com.norrevik.fabi.model.eventbus;

import java.io.Serializable;

public class TimedAmountEvent implements Serializable {
    private final double amount;
    private final long timestamp;

    public TimedAmountEvent(double amount) {
        this.amount = amount;
        this.timestamp = System.currentTimeMillis();
    }

    public final double getAmount() {
        return this.amount;
    }
}
