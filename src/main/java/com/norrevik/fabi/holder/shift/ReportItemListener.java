package com.norrevik.fabi.holder.shift;

/**
 * Declares no methods, so any class can implement it.
 */
public interface ReportItemListener {
}
