package com.norrevik.fabi.holder.item;

/**
 * Marker type with no methods. CustomizationHolder casts it to its concrete handler before calling
 * it.
 */
public interface CustomizationSelectListener {
}
