package com.norrevik.fabi.fragment.menumanage.itemmanage;

import com.norrevik.fabi.holder.item.ItemTimeListener;
import com.norrevik.fabi.model.item.TimeSalePrice;

/**
 * Edit and delete requests from a time-frame price row.
 */
public interface TimeSalePriceCallback extends ItemTimeListener {
    void onEdit(TimeSalePrice itemPrice);

    void onDelete(TimeSalePrice itemPrice);
}
