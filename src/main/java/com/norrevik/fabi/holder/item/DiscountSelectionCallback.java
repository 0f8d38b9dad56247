package com.norrevik.fabi.holder.item;

/**
 * Click event on discount item category
 */
public interface DiscountSelectionCallback {
}
