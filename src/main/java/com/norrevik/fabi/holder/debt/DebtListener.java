package com.norrevik.fabi.holder.debt;

/**
 * Marker type; StoreDebtHolder casts it to DebtSaleCateLauncher on click.
 */
public interface DebtListener {
}
