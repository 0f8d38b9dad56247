package com.norrevik.fabi.holder.debt;

/**
 * Marker type; OrderHolder casts it to DebtTransactionItemListener on every click.
 */
public interface OrderListener {
}
