/*
 * Declares no methods; ShiftSaleHolder casts its listener to ShiftFragmentCallback.
 */
package com.norrevik.fabi.holder.shift;

public interface ShiftSaleListener {
}
