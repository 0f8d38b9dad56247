/*
 * Declares an empty listener type that ChangeLogHolder keeps and casts.
 */
package com.norrevik.fabi.holder.order;

public interface ChangeLogListener {
}
