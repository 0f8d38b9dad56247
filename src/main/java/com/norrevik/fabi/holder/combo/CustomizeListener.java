/*
 * Marker interface with no methods; CustomizeHolder casts it to CustomizationCallback.
 */
package com.norrevik.fabi.holder.combo;

public interface CustomizeListener {
}
