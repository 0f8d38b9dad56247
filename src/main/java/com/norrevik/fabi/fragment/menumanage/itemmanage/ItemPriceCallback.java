package com.norrevik.fabi.fragment.menumanage.itemmanage;

import com.norrevik.fabi.holder.item.ItemRemoveListener;
import com.norrevik.fabi.model.item.ItemPrice;

/**
 * Edit and delete requests from a price-by-source row.
 */
public interface ItemPriceCallback extends ItemRemoveListener {
    void onEdit(ItemPrice itemPrice);

    void onDelete(ItemPrice itemPrice);
}
