package com.norrevik.fabi.holder.order;

/**
 * Has no methods. OrderItemCheckHolder only keeps it as a field.
 */
public interface OrderTableCallback {

}
