/*
 * Marker interface that declares no methods of its own.
 */
package com.norrevik.fabi.holder.shift;

public interface ShiftItemListener2 {
}
