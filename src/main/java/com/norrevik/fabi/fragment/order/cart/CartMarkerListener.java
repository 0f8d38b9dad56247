/*
 * Declares an interface with no methods, so implementing it adds no behaviour.
 */
package com.norrevik.fabi.fragment.order.cart;

public interface CartMarkerListener {
}
