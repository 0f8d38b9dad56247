/*
 * Declares an empty interface with no methods or constants.
 */
package com.norrevik.fabi.fragment.order.posclient.orderaction;

public interface TableActionCallback {
}
