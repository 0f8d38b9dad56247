/*
 * Declares no methods; ShiftNewSaleHolder casts its listener to ShiftNewListener.
 */
package com.norrevik.fabi.holder.shift;

public interface SaleItemListener {
}
