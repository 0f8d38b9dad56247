package com.norrevik.fabi.fragment.order.orderaction;

import com.norrevik.fabi.model.table.DiningTable;

import tablelisteners.TableChangeListener;

/**
 * Forwards table events to the fragment it was built with.
 */
public class TableSelectionHandler implements TableChangeListener
{
    final SwitchTableAndMergeOrderFragment fragment;

    public TableSelectionHandler(SwitchTableAndMergeOrderFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onTableSelected(DiningTable table)
    {
        SwitchTableAndMergeOrderFragment.onTableSelected(fragment, table);
    }

    /**
     * A merge takes the same path as a plain selection, so both reach onTableSelected.
     */
    @Override
    public final void onTableMerged(DiningTable table)
    {
        SwitchTableAndMergeOrderFragment.onTableSelected(fragment, table);
    }
}
