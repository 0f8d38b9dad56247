package com.norrevik.fabi.fragment.order.net;

/**
 * Empty marker interface.
 */
public interface NetResponseMarker {
}
