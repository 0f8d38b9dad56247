package com.norrevik.fabi.holder.combo;

/**
 * Declares no methods. ComboItemHolder casts the instance to OrderActionDispatcher.
 */
public interface ComboHolderListener {
}
