/*
 * Forwards both taps and long presses on a table in the switch-table view to the fragment's
 * onTableClicked, so the two gestures behave the same.
 */
package com.norrevik.fabi.fragment.order.posclient.orderaction;

import com.norrevik.fabi.model.table.DiningTable;
import tableview.TableChangeListener;

public class SwitchTableAndMergeOrderTableListener implements TableChangeListener {
    final SwitchTableAndMergeOrderPosClientFragment fragment;

    public SwitchTableAndMergeOrderTableListener(SwitchTableAndMergeOrderPosClientFragment switchTableAndMergeOrderPosClientFragment) {
        this.fragment = switchTableAndMergeOrderPosClientFragment;
    }

    @Override
    public final void onTableClick(DiningTable table) {
        SwitchTableAndMergeOrderPosClientFragment.onTableClicked(this.fragment, table);
    }

    @Override
    public final void onTableLongClick(DiningTable table) {
        SwitchTableAndMergeOrderPosClientFragment.onTableClicked(this.fragment, table);
    }
}
