/*
 * Forwards each chosen item type to the fragment's static removeSelectedItem, together with the
 * fragment this callback was built with.
 */
package com.norrevik.fabi.fragment.printer.positon;

import com.norrevik.fabi.model.item.ItemType;

import listener.ItemChosenListener;

public class AddCateItemCallback implements ItemChosenListener {
    final AddCateFragment fragment;

    public AddCateItemCallback(AddCateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemChosen(ItemType itemType) {
        AddCateFragment.removeSelectedItem(this.fragment, itemType);
    }
}
