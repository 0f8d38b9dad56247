/*
 * The one hook OrderItemHolder and QuantityTextWatcher call after each change to an item's picked
 * amount.
 */
package com.norrevik.fabi.holder.order;

public interface QuantityChangeListener {
    void onChanged();
}
