package com.norrevik.fabi.holder.customize;

/**
 * Marker type passed to CustomizationHolder; clicks cast it to FragmentHost.
 */
public interface CustomizationListener {
}
