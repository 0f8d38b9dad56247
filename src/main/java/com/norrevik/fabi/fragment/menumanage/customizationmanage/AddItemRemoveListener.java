/*
 * Forwards a delete tap on an item in the selected-items strip to AddItemFragment, which removes
 * that item from its selection.
 */
package com.norrevik.fabi.fragment.menumanage.customizationmanage;

import com.norrevik.fabi.holder.customize.ItemDeleteListener;
import com.norrevik.fabi.model.item.ItemDetail;

public class AddItemRemoveListener implements ItemDeleteListener {
    final AddItemFragment fragment;

    public AddItemRemoveListener(AddItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemDelete(ItemDetail item) {
        AddItemFragment.removeSelectedItem(this.fragment, item);
    }
}
