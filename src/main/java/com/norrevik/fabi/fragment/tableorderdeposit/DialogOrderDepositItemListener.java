/*
 * Item listener for the order deposit dialog in which a click and a long click both call
 * onItemEdit with the item and ignore the view.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.view.View;

import com.norrevik.fabi.holder.item.ItemActionListener;
import com.norrevik.fabi.model.item.ItemDetail;

public class DialogOrderDepositItemListener implements ItemActionListener {

    final DialogOrderDepositFragment fragment;

    public DialogOrderDepositItemListener(DialogOrderDepositFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onItemClick(ItemDetail item, View view) {
        DialogOrderDepositFragment.onItemEdit(fragment, item);
    }

    @Override
    public final void onItemLongClick(ItemDetail item, View view) {
        // Same call as onItemClick, so a long press has no separate action.
        DialogOrderDepositFragment.onItemEdit(fragment, item);
    }
}
