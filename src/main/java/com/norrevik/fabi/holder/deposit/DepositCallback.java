/*
 * Declares no methods; implementing it adds no behavior.
 */
package com.norrevik.fabi.holder.deposit;

public interface DepositCallback {
}
