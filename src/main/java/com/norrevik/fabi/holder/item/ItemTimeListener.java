/*
 * Declares no methods; ItemTimeHolder casts it to TimeSalePriceCallback.
 */
package com.norrevik.fabi.holder.item;

public interface ItemTimeListener {
}
