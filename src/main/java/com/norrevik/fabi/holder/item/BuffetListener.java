/*
 * Declares no methods; ItemCounterHolder casts it to IndexCallbackDispatcher.
 */
package com.norrevik.fabi.holder.item;

public interface BuffetListener {
}
