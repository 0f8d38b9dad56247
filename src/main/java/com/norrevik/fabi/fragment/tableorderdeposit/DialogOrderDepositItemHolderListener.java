/*
 * Item listener for the order deposit dialog that treats a click and a long click alike, both
 * calling onItemEdit with the item; the clicked view is ignored.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.view.View;

import com.norrevik.fabi.holder.item.ItemActionListener;
import com.norrevik.fabi.model.item.ItemDetail;

public class DialogOrderDepositItemHolderListener implements ItemActionListener {

    final DialogOrderDepositFragment fragment;

    public DialogOrderDepositItemHolderListener(DialogOrderDepositFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onItemClick(ItemDetail item, View view) {
        DialogOrderDepositFragment.onItemEdit(fragment, item);
    }

    @Override
    public final void onItemLongClick(ItemDetail item, View view) {
        // A long click is not told apart from a plain click.
        DialogOrderDepositFragment.onItemEdit(fragment, item);
    }
}
