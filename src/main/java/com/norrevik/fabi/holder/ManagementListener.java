/*
 * Marker interface with no methods; ManagementMenuHolder casts it to ManagementFragmentCallback.
 */
package com.norrevik.fabi.holder;

public interface ManagementListener {
}
