/*
 * Declares an empty listener type that InCartItemHolder takes as its constructor parameter.
 */
package com.norrevik.fabi.holder.order;

public interface CartItemListener {
}
