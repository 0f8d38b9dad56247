/*
 * Marker interface with no methods, used as the type of the children dialog's selection listener.
 */
package com.norrevik.fabi.fragment.outofstock;

public interface OutOfStockItemProvider {
}
