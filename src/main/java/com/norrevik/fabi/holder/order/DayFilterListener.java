/*
 * Declares an empty listener type held by DayFilterHolder.
 */
package com.norrevik.fabi.holder.order;

public interface DayFilterListener {
}
