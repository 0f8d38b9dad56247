/*
 * Marker interface with no methods; PriceItemHolder casts it to ComboItemCallback.
 */
package com.norrevik.fabi.holder.combo;

public interface ItemActionListener {
}
