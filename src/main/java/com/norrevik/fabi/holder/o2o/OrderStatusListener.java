/*
 * Declares no methods, so it serves only as a type for references.
 */
package com.norrevik.fabi.holder.o2o;

public interface OrderStatusListener {

}
