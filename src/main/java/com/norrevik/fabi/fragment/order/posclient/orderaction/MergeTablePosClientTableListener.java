/*
 * Forwards table touches from the table view to the merge-table fragment.
 */
package com.norrevik.fabi.fragment.order.posclient.orderaction;

import com.norrevik.fabi.model.table.DiningTable;
import tableview.TableChangeListener;

public class MergeTablePosClientTableListener implements TableChangeListener {
    final MergeTablePosClientFragment fragment;

    public MergeTablePosClientTableListener(MergeTablePosClientFragment mergeTablePosClientFragment) {
        this.fragment = mergeTablePosClientFragment;
    }

    @Override
    public final void onTableClick(DiningTable table) {
        MergeTablePosClientFragment.toggleTable(this.fragment, table);
    }

    @Override
    public final void onTableLongClick(DiningTable table) {
        // A long press takes the same path as a tap. Both call toggleTable with the same table, so
        // code after this point cannot tell the two gestures apart.
        MergeTablePosClientFragment.toggleTable(this.fragment, table);
    }
}
