/*
 * Callback that ItemValueHolder calls with its bound ItemDetail on delete.
 */
package com.norrevik.fabi.holder.customize;

import com.norrevik.fabi.model.item.ItemDetail;

public interface CreateGroupItemListener {
    void onItemDelete(ItemDetail item);
}
