/*
 * Marker interface with no methods; TabletMenuHolder casts it to TabletResponseHandler.
 */
package com.norrevik.fabi.holder;

public interface MenuListener {
}
