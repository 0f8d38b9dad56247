/*
 * Turns a delete tap on an item row into a call to AddItemInComboFragment.removeSelectedItem with
 * the owning fragment and that item.
 */
package com.norrevik.fabi.fragment.saleprogram.combosmanage;

import com.norrevik.fabi.holder.customize.ItemDeleteListener;
import com.norrevik.fabi.model.item.ItemDetail;

public class AddItemSelectCallback implements ItemDeleteListener {
    final AddItemInComboFragment fragment;

    public AddItemSelectCallback(AddItemInComboFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemDelete(ItemDetail itemDetail) {
        AddItemInComboFragment.removeSelectedItem(this.fragment, itemDetail);
    }
}
