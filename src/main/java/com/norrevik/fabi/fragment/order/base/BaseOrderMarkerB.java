/*
 * Empty marker interface with no methods; it adds only a type.
 */
package com.norrevik.fabi.fragment.order.base;

public interface BaseOrderMarkerB {}
