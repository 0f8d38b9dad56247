package com.norrevik.fabi.holder.order;

/**
 * Holds the ItemGroupHolder that created it. One is given to each child row as its
 * ReturnItemListener.
 */
public class TableItemCallbackAdapter implements ReturnItemListener {
    final ItemGroupHolder holder;

    public TableItemCallbackAdapter(ItemGroupHolder holder) {
        this.holder = holder;
    }
}
