/*
 * Marker interface with no methods. PaymentEventSubscriber treats any instance as a
 * BaseOrderEventHandler.
 */
package com.norrevik.fabi.fragment.order.base;

public interface OrderEventTarget {
}
