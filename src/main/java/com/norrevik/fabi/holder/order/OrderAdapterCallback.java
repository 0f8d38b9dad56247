/*
 * Declares no members, so it only marks a type.
 */
package com.norrevik.fabi.holder.order;

public interface OrderAdapterCallback {

}
