package com.norrevik.fabi.holder.order;

/**
 * Declares an empty type that SaleItemRowHolder receives and stores.
 */
public interface SaleLineListener {
}
