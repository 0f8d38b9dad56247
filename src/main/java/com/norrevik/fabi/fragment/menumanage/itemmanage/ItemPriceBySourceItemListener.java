/*
 * Handles edit and delete on one time-frame price row of the source price dialog.
 */
package com.norrevik.fabi.fragment.menumanage.itemmanage;

import com.norrevik.fabi.model.item.TimeSalePrice;

public class ItemPriceBySourceItemListener implements TimeSalePriceCallback {


    final ItemPriceBySourceFragment fragment;

    public ItemPriceBySourceItemListener(ItemPriceBySourceFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onEdit(TimeSalePrice itemPrice) {
        // Passing the row's TimeSalePrice puts the configuration dialog into edit mode.
        fragment.openTimeFrameDialog(itemPrice);
    }

    @Override
    public final void onDelete(TimeSalePrice itemPrice) {
        // Removes the row from the list first, then refreshes the adapter.
        ItemPriceBySourceFragment.getTimeFrames(fragment).remove(itemPrice);
        ItemPriceBySourceFragment.getPriceAdapter(fragment).notifyDataSetChanged();
    }
}
