package com.norrevik.fabi.holder.shift;

/**
 * Declares no methods; SourceReportHolder only stores an instance.
 */
public interface SourceListener {
}
