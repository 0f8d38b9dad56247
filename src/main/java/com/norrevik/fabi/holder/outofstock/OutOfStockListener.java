package com.norrevik.fabi.holder.outofstock;

import com.norrevik.fabi.model.item.ItemDetail;

/**
 * Stock actions of an out-of-stock row; the holder casts it to OutOfFoodActions before every
 * call.
 */
public interface OutOfStockListener {
    void applyAction(ItemDetail item, String status);

    void openItem(ItemDetail item);

    void confirmAction(ItemDetail item, String status);

    void onItemRemoved(ItemDetail item);

    void finishWork();
}
