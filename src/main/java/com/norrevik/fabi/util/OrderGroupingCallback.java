package com.norrevik.fabi.util;

/**
 * Callback passed to TableSorter.
 */
public interface OrderGroupingCallback {
}
