package com.norrevik.fabi.holder.order;

/**
 * Declares an empty type. TableRowHolder casts its instance to OrderHolderBridge to reach the
 * detail holder.
 */
public interface OrderActionListener2 {
}
