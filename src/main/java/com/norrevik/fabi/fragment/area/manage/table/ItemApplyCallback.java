package com.norrevik.fabi.fragment.area.manage.table;

import com.norrevik.fabi.model.item.ItemDetail;

import java.util.ArrayList;

/**
 * Receives the items chosen in ItemApplyToTableFragment.
 */
public interface ItemApplyCallback {
    void onApply(ArrayList<ItemDetail> items);
}
