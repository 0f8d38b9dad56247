package com.norrevik.fabi.fragment.o2o;

import com.norrevik.fabi.model.table.DiningTable;

/**
 * Runs once the confirmed O2O orders are written to the table's sale (after the guest count, when
 * one is asked): kind 1 offers to go to that table.
 */
public final class O2OTaskRunnable implements Runnable {
    public final int kind;
    public final OrderO2OFragment fragment;
    public final DiningTable table;

    public O2OTaskRunnable(int kind, OrderO2OFragment fragment, DiningTable table) {
        this.kind = kind;
        this.fragment = fragment;
        this.table = table;
    }

    @Override
    public void run() {
        OrderO2OFragment.showGoTableDialog(fragment, table);
    }
}
