/*
 * Gives each PagedItemLoader.PageResult ordinal a small case number, so a switch can branch on 1
 * for FETCH_NEXT, 2 for DONE, 3 for NOT_PAGINATED and 4 for NULL_DATA. Each assignment sits in its
 * own try, so a PageResult lacking one of these constants leaves that slot at 0 while the others
 * are still filled, and a 0 falls to the switch's default.
 */
package com.norrevik.fabi.service;

import com.norrevik.fabi.bussiness.item.PagedItemLoader;

// Switch table for PagedItemLoader.PageState values
public abstract class ItemStateSwitchMap {
    /**
     * Sized by PageResult.values(), so there is one slot per constant. Constants not listed below
     * keep 0.
     */
    static final int[] $SwitchMap$com$ipos$fabi$bussiness$item$PagedItemLoader$PageState = new int[PagedItemLoader.PageResult.values().length];

    static {
        try {
            $SwitchMap$com$ipos$fabi$bussiness$item$PagedItemLoader$PageState[PagedItemLoader.PageResult.FETCH_NEXT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ipos$fabi$bussiness$item$PagedItemLoader$PageState[PagedItemLoader.PageResult.DONE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ipos$fabi$bussiness$item$PagedItemLoader$PageState[PagedItemLoader.PageResult.NOT_PAGINATED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ipos$fabi$bussiness$item$PagedItemLoader$PageState[PagedItemLoader.PageResult.NULL_DATA.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
