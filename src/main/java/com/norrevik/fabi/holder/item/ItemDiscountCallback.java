/*
 * Declares no methods; DiscountItemHolder casts it to ApplyDiscountItemListener.
 */
package com.norrevik.fabi.holder.item;

public interface ItemDiscountCallback {
}
