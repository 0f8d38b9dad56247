package com.norrevik.fabi.holder.shift;

/**
 * Declares no methods; ShiftSelectHolder casts it to ShiftFragmentCallback.
 */
public interface ShiftItemListener {
}
