/*
 * Declares an empty listener type with no methods or implementations.
 */
package com.norrevik.fabi.holder.order;

public interface SaleOrderListener {
}
