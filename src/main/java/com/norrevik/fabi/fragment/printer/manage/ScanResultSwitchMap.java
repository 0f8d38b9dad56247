package com.norrevik.fabi.fragment.printer.manage;

import app.printer.discovery.Subnet;

/** Ordinal lookup table for switches over Subnet.SubnetError. */
public abstract class ScanResultSwitchMap {
    /**
     * Maps each Subnet.SubnetError ordinal to a case number, and unlisted statuses stay 0. A missing
     * constant is skipped through NoSuchFieldError.
     */
    static final int[] SUBNET_STATUS_MAP = new int[Subnet.SubnetError.values().length];

    static {
        try {
            SUBNET_STATUS_MAP[Subnet.SubnetError.NOT_PRIVATE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            SUBNET_STATUS_MAP[Subnet.SubnetError.TOO_LARGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
