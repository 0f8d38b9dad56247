package com.norrevik.fabi.fragment.dialog;

/**
 * Declares no methods, so implementing it adds no behaviour.
 */
public interface EmptyClickListener {
    // Marker interface
}
