/*
 * Forwards table clicks from the table view to SwitchTableAndMergeOrderFragment. A plain click and
 * a long click both call its static onTableSelected with the table, so the two gestures act the
 * same.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import com.norrevik.fabi.model.table.DiningTable;

import tableview.TableChangeListener;

public class TableSelectionHandler implements TableChangeListener
{
    final SwitchTableAndMergeOrderFragment fragment;

    public TableSelectionHandler(SwitchTableAndMergeOrderFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onTableClick(DiningTable table)
    {
        SwitchTableAndMergeOrderFragment.onTableSelected(fragment, table);
    }

    @Override
    public final void onTableLongClick(DiningTable table)
    {
        SwitchTableAndMergeOrderFragment.onTableSelected(fragment, table);
    }
}
