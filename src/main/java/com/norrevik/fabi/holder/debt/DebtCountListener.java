package com.norrevik.fabi.holder.debt;

/**
 * Marker type; DebtCountHolder casts it to DebtReconciliationItemCallback on clicks.
 */
public interface DebtCountListener {
}
