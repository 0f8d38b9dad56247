/*
 * Declares an interface with no methods in the order-action package.
 */
package com.norrevik.fabi.fragment.order.orderaction;

public interface TableActionListener
{
}
