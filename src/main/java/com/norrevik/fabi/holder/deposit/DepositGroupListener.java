package com.norrevik.fabi.holder.deposit;

/**
 * Empty marker type, stored by DepositGroupHolder.
 */
public interface DepositGroupListener {
}
