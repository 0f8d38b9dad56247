/*
 * Declares an empty listener type held by DebtHolder.
 */
package com.norrevik.fabi.holder.order;

public interface DebtConfirmListener {
}
