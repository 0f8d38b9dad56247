/*
 * Handles row actions from the group dialog's item list: edit opens a price editor for the item,
 * and remove drops it from the selected items.
 */
package com.norrevik.fabi.fragment.saleprogram.combosmanage;

import com.norrevik.fabi.holder.combo.ItemActionListener;
import com.norrevik.fabi.model.item.ItemDetail;

public class ComboItemCallback implements ItemActionListener {
    final CreateGroupCustomizationFragment fragment;

    public ComboItemCallback(CreateGroupCustomizationFragment fragment) {
        this.fragment = fragment;
    }

    public void editItem(ItemDetail itemDetail) {
        CreateGroupCustomizationFragment.editItemPrice(this.fragment, itemDetail);
    }

    public void removeItem(ItemDetail itemDetail) {
        // The returned list is the one the adapter shows, so removing from it and then notifying
        // redraws the rows without the item.
        CreateGroupCustomizationFragment.getSelectedItems(this.fragment).remove(itemDetail);
        CreateGroupCustomizationFragment.getItemAdapter(this.fragment).notifyDataSetChanged();
    }
}
