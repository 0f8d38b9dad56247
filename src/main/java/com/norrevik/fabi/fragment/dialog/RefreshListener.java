/*
 * Callback with a single method that asks its implementer to refresh.
 */
package com.norrevik.fabi.fragment.dialog;

public interface RefreshListener {
    void refresh();
}
