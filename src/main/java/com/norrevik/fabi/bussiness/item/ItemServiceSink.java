package com.norrevik.fabi.bussiness.item;

/**
 * Marker interface passed to {@link PagedItemLoader}.
 */
public interface ItemServiceSink {
}
