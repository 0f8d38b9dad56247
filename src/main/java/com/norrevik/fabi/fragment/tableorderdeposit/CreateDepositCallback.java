/*
 * Marker interface with no methods, implemented by CreateDepositResponseHandler.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

public interface CreateDepositCallback {
}
