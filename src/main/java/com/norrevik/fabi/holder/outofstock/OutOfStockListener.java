package com.norrevik.fabi.holder.outofstock;

/**
 * Holds no methods; the holder casts it to OutOfFoodActions before every call, so other
 * implementations fail with a ClassCastException.
 */
public interface OutOfStockListener {
}
