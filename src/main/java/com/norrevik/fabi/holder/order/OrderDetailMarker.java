/*
 * Empty marker interface with no methods.
 */
package com.norrevik.fabi.holder.order;

public interface OrderDetailMarker {

}
