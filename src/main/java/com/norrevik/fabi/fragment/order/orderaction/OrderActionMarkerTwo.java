/*
 * Empty marker interface with no methods or constants.
 */
package com.norrevik.fabi.fragment.order.orderaction;

public interface OrderActionMarkerTwo {
}
