package com.norrevik.fabi.holder.item;

import android.view.View;

import com.norrevik.fabi.model.item.ItemDetail;

public interface ItemActionListener {
    /**
     * @param item the item being clicked
     * @param anchorView the image view of the item
     */
    void onItemClick(ItemDetail item, View anchorView);
    /**
     * Gets the same item and image view as onItemClick, for the secondary action.
     */
    void onItemLongClick(ItemDetail item, View anchorView);
}
