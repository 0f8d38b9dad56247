/*
 * Declares no methods; SelectedItemHolder casts it to ItemPriceCallback.
 */
package com.norrevik.fabi.holder.item;

public interface ItemRemoveListener {
}
