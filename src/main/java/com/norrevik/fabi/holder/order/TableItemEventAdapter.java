package com.norrevik.fabi.holder.order;

/**
 * Holds the TableOrderHolder that created it. One is given to each child row as its
 * ReturnItemCallback.
 */
public class TableItemEventAdapter implements ReturnItemCallback {
    final TableOrderHolder holder;

    public TableItemEventAdapter(TableOrderHolder holder) {
        this.holder = holder;
    }
}
