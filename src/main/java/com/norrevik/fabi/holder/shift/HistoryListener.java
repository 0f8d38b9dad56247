package com.norrevik.fabi.holder.shift;

/**
 * Declares no methods; HistoryShiftHolder casts it to HistoryShiftCallback.
 */
public interface HistoryListener {
}
