/*
 * Handles a tapped item the same way as the edit listener: with POS_ITEM.VIEW the item opens in
 * CateActivity's create-item screen, and without it a permission toast appears.
 */
package com.norrevik.fabi.fragment.menumanage.itemmanage;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.holder.item.ItemClickListener;
import com.norrevik.fabi.model.item.ItemDetail;

public class ItemManageViewListener implements ItemClickListener {


    final ItemManageFragment fragment;

    public ItemManageViewListener(ItemManageFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onItemClick(ItemDetail itemDetail) {
        if (PosHelper.hasPermission("POS_ITEM.VIEW")) {
            // The hosting activity here is obtained through getBaseActivity.
            CateActivity.openCreateItem(ItemManageFragment.getBaseActivity(fragment), itemDetail);
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }
}
