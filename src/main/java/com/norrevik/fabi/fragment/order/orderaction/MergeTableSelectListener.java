/*
 * Forwards table clicks from the table view to MergeTableFragment.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import com.norrevik.fabi.model.table.DiningTable;
import tableview.TableChangeListener;

public class MergeTableSelectListener implements TableChangeListener {
    final MergeTableFragment fragment;

    public MergeTableSelectListener(MergeTableFragment mergeTableFragment) {
        this.fragment = mergeTableFragment;
    }

    @Override
    public final void onTableClick(DiningTable diningTable) {
        MergeTableFragment.toggleTable(this.fragment, diningTable);
    }

    /**
     * A long click does the same as a normal click and calls the same toggle on the fragment.
     */
    @Override
    public final void onTableLongClick(DiningTable diningTable) {
        MergeTableFragment.toggleTable(this.fragment, diningTable);
    }
}
