package com.norrevik.fabi.fragment.printer.manage;

import app.printer.discovery.Subnet;

/** Ordinal lookup table for switches over Subnet.Status. */
public abstract class ScanResultSwitchMap {
    /**
     * Maps each Subnet.Status ordinal to a case number, and unlisted statuses stay 0. A missing
     * constant is skipped through NoSuchFieldError.
     */
    static final int[] SUBNET_STATUS_MAP = new int[Subnet.Status.values().length];

    static {
        try {
            SUBNET_STATUS_MAP[Subnet.Status.NOT_PRIVATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            SUBNET_STATUS_MAP[Subnet.Status.TOO_LARGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
