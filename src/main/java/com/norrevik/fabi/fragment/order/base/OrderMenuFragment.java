/*
 * Empty marker interface with no methods; implementing it adds no behaviour.
 */
package com.norrevik.fabi.fragment.order.base;

public interface OrderMenuFragment
{
}
