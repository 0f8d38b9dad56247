package com.norrevik.fabi.holder.combo;

/**
 * Declares no methods. ComboItemHolder casts the instance to ShiftCheckCallback.
 */
public interface ComboHolderListener {
}
