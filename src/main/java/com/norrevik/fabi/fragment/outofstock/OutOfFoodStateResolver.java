/*
 * Adapts OutOfFoodFragment to OutCountProvider, counting a parent item's children with one of two
 * fragment methods chosen by mode. It is also the selection listener given to the children dialog,
 * which reaches the fragment through it.
 */
package com.norrevik.fabi.fragment.outofstock;

import com.norrevik.fabi.holder.outofstock.OutCountProvider;
import com.norrevik.fabi.model.item.ItemDetail;

public final class OutOfFoodStateResolver implements OutCountProvider, OutOfStockItemProvider {
    public final int mode;
    public final OutOfFoodFragment fragment;

    public OutOfFoodStateResolver(OutOfFoodFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public int countOutItems(ItemDetail item) {
        // Mode 0 counts through countDisabledChildren; every other mode uses
        // countMatchingChildren.
        switch (this.mode) {
            case 0:
                return this.fragment.countDisabledChildren(item);
            default:
                return this.fragment.countMatchingChildren(item);
        }
    }
}
