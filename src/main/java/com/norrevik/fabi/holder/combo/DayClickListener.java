/*
 * Marker interface with no methods, held by DayHolder.
 */
package com.norrevik.fabi.holder.combo;

public interface DayClickListener {
}
