/*
 * Forwards a click to a DeletableSaleItemHolder: EVENT_CLICK_EDIT_ITEM calls notifyItemClick, and
 * any other id, including EVENT_CLICK_DELETE_ITEM, calls notifyDelete.
 */
package com.norrevik.fabi.holder.item;

public final class SaleItemClickListener implements android.view.View.OnClickListener{
    @Override
    public final void onClick(android.view.View v) {
        switch(actionId) {
            case EVENT_CLICK_EDIT_ITEM:
                ((DeletableSaleItemHolder) holder).notifyItemClick((DeletableSaleItemHolder) holder);
                return;
            default:
                ((DeletableSaleItemHolder) holder).notifyDelete((DeletableSaleItemHolder) holder);
                return;
        }
    }

    public static final int EVENT_CLICK_EDIT_ITEM = 0;
    public static final int EVENT_CLICK_DELETE_ITEM = 1;

    public final int actionId;
    public final DeletableSaleItemHolder holder;

    public SaleItemClickListener(DeletableSaleItemHolder holder, int actionId) {
        this.actionId = actionId;
        this.holder = holder;
    }
}
