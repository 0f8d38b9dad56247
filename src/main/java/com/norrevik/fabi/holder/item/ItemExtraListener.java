/*
 * Declares no methods, so implementing it adds no callbacks.
 */
package com.norrevik.fabi.holder.item;

public interface ItemExtraListener {
}
