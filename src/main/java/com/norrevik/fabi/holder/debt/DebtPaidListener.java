/*
 * Empty type; DebtSelectHolder casts instances of it to DebtResponseListener.
 */
package com.norrevik.fabi.holder.debt;

public interface DebtPaidListener {
}
