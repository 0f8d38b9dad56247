/*
 * Moves the item grid of a BaseOrderAllNew screen to the first entry of a selected category. It
 * either scrolls smoothly, or jumps at once and also highlights the category in the category
 * adapter.
 */
package com.norrevik.fabi.fragment.order.base;

import app.viewholder.ItemListener;
import com.norrevik.fabi.adapter.item.main.ItemCategoryAdapter;
import com.norrevik.fabi.model.item.SectionItemType;

public final class IndexedItemCallback implements ItemListener {
    public final BaseOrderAllNew order;
    public final boolean flag;

    public IndexedItemCallback(BaseOrderAllNew order, boolean flag) {
        this.order = order;
        this.flag = flag;
    }

    @Override
    public final void onItemSelected(SectionItemType SectionItemType) {
        BaseOrderAllNew baseOrderAllNew = this.order;
        // The target position is the category's index in the order's list plus its own getIndex
        // value, e.g. list index 2 and getIndex 10 give position 12. A category missing from the
        // list gives -1 plus getIndex.
        int indexOf = baseOrderAllNew.categories.indexOf(SectionItemType) + SectionItemType.getIndex();
        if (this.flag) {
            baseOrderAllNew.categoryScroller.setTargetPosition(indexOf);
            baseOrderAllNew.gridLayoutManager.startSmoothScroll(baseOrderAllNew.categoryScroller);
            return;
        }
        // The instant jump places the position at the top with zero offset and then marks the
        // category as selected. The smooth branch leaves the selection unchanged.
        baseOrderAllNew.gridLayoutManager.scrollToPositionWithOffset(indexOf, 0);
        ItemCategoryAdapter ItemCategoryAdapter = baseOrderAllNew.categoryAdapter;
        ItemCategoryAdapter.selectedItem = SectionItemType;
        ItemCategoryAdapter.notifyDataSetChanged();
    }
}
