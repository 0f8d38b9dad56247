/*
 * Adapts ItemDeleteListener for the item picker: each delete event for an ItemDetail is passed,
 * with the owning fragment, to CateApplyToItemFragment.deselectItem.
 */
package com.norrevik.fabi.fragment.menumanage.categoriesmanage;

import com.norrevik.fabi.holder.customize.ItemDeleteListener;
import com.norrevik.fabi.model.item.ItemDetail;

public class CateApplyToItemSelectListener implements ItemDeleteListener {

    final CateApplyToItemFragment fragment;

    public CateApplyToItemSelectListener(CateApplyToItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemDelete(ItemDetail item) {
        CateApplyToItemFragment.deselectItem(fragment, item);
    }
}
