package com.norrevik.fabi.holder.order;

/**
 * No methods. ReturnItemHolder2 casts this to ReturnItemCallback.
 */
public interface ReturnItemListener {
}
