/*
 * Callback that ItemCheckHolder calls with its bound item on a tap.
 */
package com.norrevik.fabi.holder.item;

import com.norrevik.fabi.model.item.ItemDetail;

public interface OnItemSelectedListener {
    void onItemSelected(ItemDetail item);
}
