/*
 * Adapts the row delete callback to ItemApplyToTableFragment by forwarding each ItemDetail that a
 * row reports as deleted to the static removeAppliedItem.
 */
package com.norrevik.fabi.fragment.area.manage.table;

import com.norrevik.fabi.holder.customize.ItemDeleteListener;
import com.norrevik.fabi.model.item.ItemDetail;

public class ItemRemoveListener implements ItemDeleteListener {
    final ItemApplyToTableFragment fragment;

    public ItemRemoveListener(ItemApplyToTableFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onItemDelete(ItemDetail d) {
        ItemApplyToTableFragment.removeAppliedItem(fragment, d);
    }
}
