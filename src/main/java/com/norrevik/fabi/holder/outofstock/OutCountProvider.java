/*
 * Contract for counting how many out-of-stock entries an item has.
 */
package com.norrevik.fabi.holder.outofstock;

import com.norrevik.fabi.model.item.ItemDetail;

public interface OutCountProvider {

    int countOutItems(ItemDetail item);
}
