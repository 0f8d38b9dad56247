package com.norrevik.fabi.holder.order;

/**
 * Declares no members; ReturnItemHolder casts it to TableItemEventAdapter.
 */
public interface ReturnItemCallback {

}
