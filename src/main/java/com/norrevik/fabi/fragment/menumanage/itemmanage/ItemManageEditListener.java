package com.norrevik.fabi.fragment.menumanage.itemmanage;

import com.google.protobuf.a0_2;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.holder.item.ItemClickListener;
import com.norrevik.fabi.model.item.ItemDetail;

public class ItemManageEditListener implements ItemClickListener {


    final ItemManageFragment fragment;

    public ItemManageEditListener(ItemManageFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onItemClick(ItemDetail itemDetail) {
        if (a0_2.z("POS_ITEM.VIEW")) {
            CateActivity.openCreateItem(ItemManageFragment.getHostActivity(fragment), itemDetail);
        } else {
            a0_2.p(R.string.mess_permission);
        }
    }
}
