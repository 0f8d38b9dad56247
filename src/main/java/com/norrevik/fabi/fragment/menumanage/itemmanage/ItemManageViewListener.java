package com.norrevik.fabi.fragment.menumanage.itemmanage;

import com.google.protobuf.a0_2;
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
        if (a0_2.z("POS_ITEM.VIEW")) {
            CateActivity.openCreateItem(ItemManageFragment.getBaseActivity(fragment), itemDetail);
        } else {
            a0_2.p(R.string.mess_permission);
        }
    }
}
