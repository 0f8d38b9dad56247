/*
 * Empty marker interface with no methods, implemented by DepositTableCallback.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

public interface DepositTableMarker {
}
