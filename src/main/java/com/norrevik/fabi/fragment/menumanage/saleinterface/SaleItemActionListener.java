/*
 * Item listener for the preview grid that ignores both taps and long presses. Items shown on the
 * sales interface screen therefore only display their layout and take no action.
 */
package com.norrevik.fabi.fragment.menumanage.saleinterface;

import android.view.View;

import com.norrevik.fabi.holder.item.ItemActionListener;
import com.norrevik.fabi.model.item.ItemDetail;

// Class Click Item
public class SaleItemActionListener implements ItemActionListener {
    final SaleInterfaceFragment fragment;

    public SaleItemActionListener(SaleInterfaceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(ItemDetail itemDetail, View view) {
        // empty
    }

    @Override
    public final void onItemLongClick(ItemDetail itemDetail, View view) {
        // empty
    }
}
