/*
 * Handles edit and delete actions on one price row of the item-creation screen, acting on the
 * fragment's source list and adapter.
 */
package com.norrevik.fabi.fragment.menumanage.itemmanage;

import com.norrevik.fabi.model.item.ItemPrice;

public class CreateItemManageItemListener implements ItemPriceCallback {

    final CreateItemManageFragment fragment;

    public CreateItemManageItemListener(CreateItemManageFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onEdit(ItemPrice itemPrice) {
        fragment.openItemPriceDialog(itemPrice);
    }

    @Override
    public final void onDelete(ItemPrice itemPrice) {
        // The row is removed from the backing list first, then the whole adapter is refreshed so
        // the deleted row disappears.
        CreateItemManageFragment.getSourceList(fragment).remove(itemPrice);
        CreateItemManageFragment.getSourceAdapter(fragment).notifyDataSetChanged();

    }
}
