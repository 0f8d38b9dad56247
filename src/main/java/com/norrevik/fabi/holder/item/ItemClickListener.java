/*
 * Callback that ItemHolder calls with its bound item when the row is tapped.
 */
package com.norrevik.fabi.holder.item;

import com.norrevik.fabi.model.item.ItemDetail;

public interface ItemClickListener {
    void onItemClick(ItemDetail item);
}
